// Stands in for androidx NotificationCompat.BigTextStyle: the expanded text of a notification.
package notifications;

/**
 * Only the text, with no title or summary.
 */
public class BigTextStyle {
    /** The big text. */
    public CharSequence mBigText;
}
