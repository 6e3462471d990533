// Stands in for a Firebase component factory (dead library code in MultiTaskHandler).
package taskapi;

import components.ComponentContainer;

public interface ComponentRegistrar {
    Object buildComponent(ComponentContainer container);
}
