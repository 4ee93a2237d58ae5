/*
 * Plain subclass of androidx FileProvider that adds no behaviour of its own.
 */
package com.lanmefen.mbit.HeloVideo;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
