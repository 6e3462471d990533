// Stands in for a Firebase heart-beat consumer type (dead library code in MultiTaskHandler; class literal only).
package controllers;

public interface SettingsProvider {
}
