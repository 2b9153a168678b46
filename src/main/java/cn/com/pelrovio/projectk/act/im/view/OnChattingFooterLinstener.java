/*
 * Callbacks a chat footer raises for text, emoji and voice actions and for pause and resume.
 * ImFooterView calls the four voice-recording methods and onPause, each only after checking that a
 * listener is registered.
 */
package cn.com.pelrovio.projectk.act.im.view;

public interface OnChattingFooterLinstener {
	
	public void OnSendTextMessageRequest(CharSequence s);

	public void OnUpdateTextOutBoxRequest(CharSequence s);
	
	public void OnEmojiDelRequest();

	public void OnSendCustomEmojiRequest(int emojiType,String emojiPath);

	public void OnInEditMode();



	public void release();

	public void OnVoiceRcdStartRequest();

	public void OnVoiceRcdInitReuqest();

	public void OnVoiceRcdCancelRequest();

	public void OnVoiceRcdStopRequest();
	
	public void onResume();
	
	public void onPause();


}
