// Stands in for the Firebase app object: the default app that the messaging stand-in belongs to.
package firebase;

public class ApplicationProvider {
    private static final ApplicationProvider DEFAULT = new ApplicationProvider("[DEFAULT]");
    public final String name;

    public ApplicationProvider(String name) {
        this.name = name;
    }

    public static ApplicationProvider getInstance() {
        return DEFAULT;
    }

    /** The app's persistence key (its name). */
    public String getPersistenceKey() {
        return name;
    }
}
