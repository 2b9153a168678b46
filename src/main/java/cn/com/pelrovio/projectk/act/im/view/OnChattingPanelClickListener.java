package cn.com.pelrovio.projectk.act.im.view;

/**
 * 聊天面板点击事件回调接口.
 * 
 */
public interface OnChattingPanelClickListener
{
	
	/**
	 * 拍照请求
	 */
	abstract void OnTakingPictureRequest();
	
	/**
	 * 选择图片请求
	 */
	abstract void OnSelectImageReuqest();
	
	/**
	 * 选择文件请求
	 */
	abstract void OnSelectFileRequest();
}
