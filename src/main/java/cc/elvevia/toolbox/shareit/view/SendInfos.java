/*
 * Maps six send categories to one shared SendInfo each, created once when the enum loads.
 */
package cc.elvevia.toolbox.shareit.view;

public enum SendInfos {
	apk(new SendInfo()), video(new SendInfo()), music(new SendInfo()), image(new SendInfo()), file(new SendInfo()), zip(new SendInfo());

	private SendInfo sendInfo;

	SendInfos(SendInfo sendInfo) {
		this.sendInfo = sendInfo;
	}

	/**
	 * Although it is called on one constant, it resets the SendInfo of every constant to its
	 * defaults, dropping the dialog, icon and context references.
	 */
	public void init() {
		SendInfos[] values = SendInfos.values();
		for (int i = 0; i < values.length; i++) {
			SendInfos sendInfos = values[i];
			sendInfos.getSendInfo().setDialog_show(null);
			sendInfos.getSendInfo().setHind(false);
			sendInfos.getSendInfo().sethProgressDialog(null);
			sendInfos.getSendInfo().setContext(null);
			sendInfos.getSendInfo().setSending(false);
		}
	}

	public SendInfo getSendInfo() {
		return sendInfo;
	}

	public void setSendInfo(SendInfo sendInfo) {
		this.sendInfo = sendInfo;
	}
}
