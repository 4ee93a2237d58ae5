package c.e.c.b.a;

import java.io.EOFException;
import java.io.IOException;

/**
 * Adapts a tree-style adapter as a streaming type adapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * has a facility to lookup a delegate type adapter on demand.
 */
public final class u<T> extends c.e.c.H<T> {
    public final c.e.c.B<T> a;
    public final c.e.c.t<T> b;
    public final c.e.c.p c_4;
    public final c.e.c.c.a_2<T>  d;
    public final c.e.c.I e;
    public final u<T>.a_2 f = new a_2();

    /** Lazily created delegate, used for the side the tree adapter does not handle. */
    public c.e.c.H<T> g;

    public u(c.e.c.B<T> serializer, c.e.c.t<T> deserializer, c.e.c.p gson, c.e.c.c.a_2<T>  typeToken, c.e.c.I skipPast) {
        this.a = serializer;
        this.b = deserializer;
        this.c_4 = gson;
        this.d =  typeToken;
        this.e = skipPast;
    }

    /**
     * With no deserializer, reads go to a delegate looked up from c_4 on first use and cached in
     * g; writes share the same cache.
     */
    @Override public T a(c.e.c.d.b_2 in) {
        if (b == null) {
            c.e.c.H<T> delegate = g;
            if (delegate == null) {
                delegate = c_4.a(e, d);
                g = delegate;
            }
            return delegate.a(in);
        }
        // An empty document reads as a JSON null; running out of input later is a syntax error
        boolean isEmpty = true;
        c.e.c.u value;
        try {
            // isEmpty turns false only once in.s() returns, so an EOFException before it means no
            // content and one after it means truncated input.
            in.s();
            isEmpty = false;
            value = ha.X.a(in);
        } catch (EOFException ex) {
            if (!isEmpty) {
                throw new c.e.c.C(ex);
            }
            value = c.e.c.w.a;
        } catch (c.e.c.d.e_2 ex) {
            throw new c.e.c.C(ex);
        } catch (IOException ex) {
            throw new c.e.c.v(ex);
        } catch (NumberFormatException ex) {
            throw new c.e.c.C(ex);
        }
        // When value.e() holds, null is returned and the deserializer is never called.
        if (value.e()) {
            return null;
        }
        return b.a(value, d.b, f);
    }

    @Override public void a(c.e.c.d.d_2 out, T value) throws IOException {
        // With no serializer, writes use the same lazily cached delegate g as reads.
        if (a == null) {
            c.e.c.H<T> delegate = g;
            if (delegate == null) {
                delegate = c_4.a(e, d);
                g = delegate;
            }
            delegate.a(out, value);
            return;
        }

        // A null value is written through out.g(), so the serializer never receives null.
        if (value == null) {
            out.g();
            return;
        }

        c.e.c.u tree = a.a(value, d.b, f);

        ha.X.a(out, tree);
    }

    /** Context handed to the tree serializer and deserializer. */
    private final class a_2 implements c.e.c.A, c.e.c.s { }
}
