package edu;

/** One show of the placement kId; para is what the game is told when the show is done. */
public class Kb {
	private final int kId;
	private final String para;

	public Kb(int kId, String para) {
		this.kId = kId;
		this.para = para;
	}

	/** Tells the game that the ad is done (a rewarded video's reward ends here). */
	public Cb getDoneCallback() {
		return new Cb() {
			public void callback() {
				// Both config keys must be present or this throws NullPointerException; a null
				// para sends the kId instead, so kId 1 sends "1".
				Ka.unitySendMessage(Ka.c.get("kds_succ_object").toString(), Ka.c.get("kds_succ_fn").toString(),
						para != null ? para : String.valueOf(kId));
			}
		};
	}
}
