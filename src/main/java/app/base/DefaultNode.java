/*
 * A concrete NodeBase that adds nothing, so it can be instantiated.
 */
package app.base;

public class DefaultNode extends NodeBase {}
