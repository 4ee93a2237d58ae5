package c.e.c.b.a;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Adapts an atomic integer array as a JSON array of numbers.
 */
public final class w extends c.e.c.H {
    @Override public Object a(c.e.c.d.b_2 in) {
        // The element count is unknown until the closing bracket, so values are gathered in a list
        // and copied afterwards; an empty array yields length 0.
        List<Integer> list = new ArrayList<>();
        in.a();
        while (in.h()) {
            try {
                list.add(in.m());
            } catch (NumberFormatException e) {
                throw new c.e.c.C(e);
            }
        }
        in.e();
        int length = list.size();
        AtomicIntegerArray array = new AtomicIntegerArray(length);
        for (int i = 0; i < length; ++i) {
            array.set(i, list.get(i));
        }
        return array;
    }

    @Override public void a(c.e.c.d.d_2 out, Object o)
            throws IOException {
        AtomicIntegerArray value = (AtomicIntegerArray) o;
        out.b();
        for (int i = 0, length = value.length(); i < length; i++) {
            out.b(value.get(i));
        }
        out.d();
    }
}
