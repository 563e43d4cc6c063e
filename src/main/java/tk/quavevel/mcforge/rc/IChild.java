package tk.quavevel.mcforge.rc;

/**
 * One screen: its layout is shown by BaseActivity.setView, which then calls onLoad and
 * onSetupComplete; onExit runs when another screen replaces it.
 */
public abstract class IChild {
	/**
	 * A layout resource id, passed to setContentView.
	 */
	private final int layout;
	/**
	 * Package-private so only setView sets it; null until the screen is first shown.
	 */
	BaseActivity base;

	public IChild(int layout) {
		this.layout = layout;
	}

	public BaseActivity getBase() {
		return base;
	}

	int getLayout() {
		return layout;
	}

	public abstract void onLoad();

	public abstract void onExit();

	public abstract void onSetupComplete();
}
