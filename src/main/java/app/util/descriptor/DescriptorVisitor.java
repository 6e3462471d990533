/*
 * A Visitor whose context is a PropertyWriter, which receives a value's properties.
 */
package app.util.descriptor;

public interface DescriptorVisitor<T> extends Visitor<T, PropertyWriter> {
}
