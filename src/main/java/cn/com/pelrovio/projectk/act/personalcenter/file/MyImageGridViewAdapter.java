/*
 * Fills a grid with square image cells, one for each image message. When the local file exists,
 * the cell shows a 300 by 300 thumbnail decoded at reduced size from that file. Otherwise the
 * remote URL goes to the application's image loader, which shows a default placeholder until the
 * image loads.
 */
package cn.com.pelrovio.projectk.act.personalcenter.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelrovio.projectk.BaseApplication;
import cn.com.pelrovio.projectk.domain.ImMessage;
import cn.com.xinwang.projectk.act.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MyImageGridViewAdapter extends BaseAdapter
{

	ArrayList<ImMessage> list;
	Context context;

	public MyImageGridViewAdapter(Context context, ArrayList<ImMessage> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// list must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImMessage message = list.get(position);

		SquareImageView imageView;
		if (convertView == null)
		{
			// A new cell fills its grid slot, and FIT_XY stretches the image to the cell's bounds.
			imageView = new SquareImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			imageView = (SquareImageView) convertView;
		}
		if (message.getLocalPath() != null && new File(message.getLocalPath()).exists())
		{
			// The bitmap is decoded at reduced size first and then fitted to 300 by 300, which
			// keeps the memory used per cell small.
			imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(getSdCardBitmap(message.getLocalPath()), 300, 300));
		}
		else
		{
			// A recycled cell can switch between the local path and the remote path, because each
			// call sets its image again.
			BaseApplication.getImageLoader().displayImage(message.getUrl(), imageView,
					BaseApplication.getImageOptions(R.drawable.defalt_bg)); // 加载图片
		}
		return imageView;
	}

	private Bitmap getSdCardBitmap(String path)
	{
		Bitmap bitmap = null;
		FileInputStream f = null;
		try
		{
			f = new FileInputStream(path);
			BitmapFactory.Options op = new BitmapFactory.Options();
			// The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a 4000 by
			// 3000 photo decodes at 1000 by 750.
			op.inSampleSize = 5;
			BufferedInputStream bis = new BufferedInputStream(f);
			bitmap = BitmapFactory.decodeStream(bis, null, op);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the file stream releases the file that the buffered wrapper reads from.
			if (f != null)
			{
				try
				{
					f.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	class SquareImageView extends ImageView
	{
		public SquareImageView(Context context)
		{
			super(context);
		}

		// Forces a square cell: height follows the measured width
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{

			// The cell is first measured with default sizes from the parent's specs, to learn its
			// width.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
			getMeasuredHeight();

			// An EXACTLY spec of that width is used for both dimensions, so super measures a
			// square: a 240px column gives a 240 by 240 cell.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

			heightMeasureSpec = widthMeasureSpec;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
