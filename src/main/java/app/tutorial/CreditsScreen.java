/*
 * Builds one credits page as a title banner over a box of names, picked by the page number. Both
 * pages use the same layout: a full-width banner whose height is SizeFactory.percent 0.25 of this
 * scene, a spacer, then a full-width SpeechBubble. The names go in as a one-element args array for
 * a box key, so the box text comes from formatting that key with them.
 */
package app.tutorial;

import app.core.GameScreen;
import ui.Scene;
import layout.SizeFactory;

public final class CreditsScreen extends Scene {
	public final BannerLabel titleBanner;
	public final SpeechBubble namesBox;

	/**
	 * page equal to 1 shows translators; every other value falls to default and shows special thanks.
	 */
	public CreditsScreen(final GameScreen game, final int page) {
		super();

		// Each branch assigns both final fields, as Java requires. default comes first but still
		// catches every page except 1.
		switch (page) {
			default: {
				titleBanner = new BannerLabel(game, "SPECIAL_THANKS", false);
				// This overload leaves raw false and the height fraction at 0.15; the last
				// argument, 1, is the bubble's alignment.
				namesBox = new SpeechBubble(
						game,
						"THANKS_BOX",
						new String[] {
								"""
										Friend 1
										Friend 2
										Friend 3
										BAFTA Crew
										Friend 4
										Friend 5
										Friend 6
										Friend 7
										Friend 8
										Friend 9
										Friend 10
										Henry "the Hoover" 160
										Friend 11
										Friend 12
										Friend 13
										Friend 14
										Friend 15
										Larry the Alpaca
										Friend 16
										LibGDX community
										Friend 17
										Friend 18
										Friend 19
										Pact Coffee
										Friend 20
										Friend 21
										Friend 22
										Friend 23""",
						},
						1);

				final var cell = add(titleBanner);
				cell.width(SizeFactory.percent(1f, this));
				cell.height(SizeFactory.percent(0.25f, this));
				addSpacer();

				add(namesBox).width(SizeFactory.percent(1f, this));
			} break;

			case 1: {
				titleBanner = new BannerLabel(game, "TRANSLATORS", false);
				String[] translatorList = new String[]{
												"""
														Translator 1 (zh)
														Translator 2 (it)
														Translator 3 (it)
														Translator 4 (ro)
														Translator 5 (de)
														Translator 6 (de)
														Translator 7 (ja)
														Translator 8 (ja)
														Translator 9 (fr)
														Translator 10 (fr)
														Translator 11 (uk)
														Translator 12 (es)
														Translator 13 (es)
														Translator 14 (es)
														Translator 15 (es)
														Translator 16 (es)
														Translator 17 (es)
														Translator 18 (pl)
														Translator 19 (pl)
														Translator 20 (pl)
														Translator 21 (ru)
														Translator 22 (ru)
														Translator 23 (ru)
														Translator 24 (ru)
														Translator 25 (pt)
														"""
				};
				// Same overload with alignment 8, so only the key, the names and the alignment
				// differ from the other page.
				namesBox = new SpeechBubble(
						game,
						"TRANSLATORS_BOX",
						translatorList,
						8);

				final var cell = add(titleBanner);
				cell.width(SizeFactory.percent(1f, this));
				cell.height(SizeFactory.percent(0.25f, this));
				addSpacer();

				add(namesBox).width(SizeFactory.percent(1f, this));
			} break;
		}
	}
}
