// Stands in for a Firebase topic-subscription success listener (dead library code in MultiTaskHandler).
package components;

public interface SubscriptionRefresher {
    void refreshSubscription(Object result);
}
