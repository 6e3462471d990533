/*
 * Shows language names in a paged selector whose page index also indexes locales, so both arrays
 * must keep the same order and length. The constructor picks the starting page by matching the
 * game's locale on language code alone. A click saves the chosen locale through the launcher
 * platform and then switches the selector to the font for that script. The three script fonts are
 * public fields that this class only reads and disposes, so fontFor returns whatever has been
 * stored in them. applyFont ignores the section's shared fonts.
 */
package ui.settings;

import layout.LayoutCell;
import layout.SizeFactory;

import ui.ClickListener;

import scene.InputEvent;

import com.badlogic.gdx.utils.StringBuilder;

import app.core.GameScreen;
import app.core.LauncherPlatform;

import app.tutorial.PagedText;

import java.util.Locale;

import render.Typeface;

/**
 * Language selector. Picks the selector's font by the chosen locale
 * (CJK, Latin, Cyrillic) and disposes the fonts it holds in dispose().
 */
public final class LanguagePage extends BasePage {

    /* ordered to match the selector pages: index matches the displayed language */
    public static final Locale[] locales = {
            Locale.ENGLISH,
            Locale.CHINESE,
            Locale.ITALIAN,
            Locale.GERMAN,
            new Locale("ro"),
            Locale.JAPANESE,
            Locale.FRENCH,
            new Locale("uk"),
            new Locale("es", "ES"),
            new Locale("pl"),
            new Locale("sv", "SE"),
            new Locale("ru"),
            new Locale("pt", "BR")
    };

    /* autonyms for each language, displayed in their native script */
    public static final String[] languageNames = {
            "English", "中文", "Italiano", "Deutsch", "Română",
            "日本語", "Français", "українська мова", "Español", "Polski",
            "Svenska", "русский язык", "Português"
    };

    /* all language names joined into one string */
    public static final String allLanguageNames;
    static {
        // The names are joined with no separator, giving one string that holds every character any
        // name uses.
        StringBuilder joiner = new StringBuilder();
        for (String name : languageNames) joiner.append(name);
        allLanguageNames = joiner.toString();
    }

    public final PagedText languageSelector;

    public Typeface fontCjk, fontLatin, fontCyrillic;

    public LanguagePage(GameScreen game) {
        super(game);

        Locale current = game.locale;

        // The loop does not break, so a later entry with the same language code would win. For
        // example, a current locale of "es-MX" matches "es" at index 8 on language alone. With no
        // match, the page stays 0, which is English.
        int startIndex = 0;
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].getLanguage().equals(current.getLanguage()))
                startIndex = i;
        }

        languageSelector = new PagedText(languageNames, true);
        languageSelector.setPage(startIndex);
        languageSelector.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((LauncherPlatform) game.platform).saveLocale(game.preferences,
                        locales[languageSelector.pageIndex]);
                // The font changes only after the locale is saved, and it follows the newly
                // selected page.
                languageSelector.setFont(fontFor(locales[languageSelector.pageIndex]));
            }
        });
        LayoutCell cell = add(languageSelector);
        cell.fillX();
        cell.padX(SizeFactory.percent(0.125f, this));
        cell.colspan = 5;
        cell.padBottom = SizeFactory.percent(0.0625f, this);
    }

    @Override
    public void dispose() {
        // Each font may never have been assigned, so only the non-null ones are disposed.
        if (fontLatin != null)
            fontLatin.dispose();
        if (fontCjk != null)
            fontCjk.dispose();
        if (fontCyrillic != null)
            fontCyrillic.dispose();
    }

    /**
     * The selector's font depends on the chosen locale, so the section's fonts are not used here.
     */
    @Override
    public void applyFont(Typeface low, Typeface high) {
    }

    @Override
    public void refresh() {
        languageSelector.build(game);
    }

    public Typeface fontFor(Locale locale) {
        // CJK matching compares whole Locale objects, country included, while Cyrillic matching
        // compares only the language code. For example, new Locale("zh", "CN") does not equal
        // Locale.CHINESE, so it falls through to the Latin font.
        if (locale.equals(Locale.CHINESE) || locale.equals(Locale.JAPANESE))
            return fontCjk;
        if (locale.getLanguage().equals("uk") || locale.getLanguage().equals("ru"))
            return fontCyrillic;
        return fontLatin;
    }
}
