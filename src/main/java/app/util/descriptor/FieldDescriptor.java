/*
 * Pairs a field name with properties keyed by class, and gives value equality over both, so
 * descriptors can be compared or used as map keys; named gives one whose property map is
 * Collections.emptyMap, which is immutable.
 */
package app.util.descriptor;

import java.util.Collections;
import java.util.Map;

/**
 * A field name together with properties keyed by their type.
 */
public final class FieldDescriptor {

	public static FieldDescriptor named(final String name) {
		return new FieldDescriptor(name, Collections.emptyMap());
	}

	public final String name;

	public final Map<Class<?>, Object> properties;

	public FieldDescriptor(String name, Map<Class<?>, Object> properties){
		this.name = name;
		this.properties = properties;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FieldDescriptor)) return false;
		FieldDescriptor that = (FieldDescriptor) o;
		return this.name.equals(that.name) && this.properties.equals(that.properties);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		// Mixes both fields that equals compares, so equal descriptors hash alike.
		result = 31 * result + properties.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Only the property values are printed; their class keys are left out.
		return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
	}
}
