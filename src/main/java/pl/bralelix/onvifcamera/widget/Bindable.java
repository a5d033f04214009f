/*
 * Single-method contract for filling an object from an item of type T.
 */
package pl.bralelix.onvifcamera.widget;

public interface Bindable<T> {
    void bind(T item);
}
