package cz.dordelia.android.library.privacy;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}
		public static final int btn_ok = 2131099649;
		public static final int privacy_text = 2131099676;
		public static final int privacy_title = 2131099677;
	}
}
