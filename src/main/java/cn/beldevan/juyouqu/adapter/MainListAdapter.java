/*
 * Binds a list of Content entries to item_mainlist rows and reuses views through a ViewHolder
 * stored in each row's tag. Each row shows HTML-rendered text and a photo loaded through
 * ImageManager with bg_photo_frame as placeholder. The entry's gif flag shows or hides the gif
 * markers. Taps on the photo or the third share area post Messages to the supplied Handler: photo
 * taps carry the position and the share tap carries the Content. setData replaces the list without
 * notifying the view.
 */
package cn.beldevan.juyouqu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.utils.ImageManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public final class MainListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Handler handler;
	private Message msg;
	private ArrayList<Content> contents;
	private Context context;

	public static final class ViewHolder {

		public RelativeLayout rl_mainlist_frame;
		public RelativeLayout rl_photo_frame;

		public TextView tv_mainlist_txt;

		public ImageView iv_photo;
		public ImageView ivPhotoType;
		public ImageView btnPlay;

		public LinearLayout ll_share_1;
		public LinearLayout ll_share_2;
		public LinearLayout ll_share_3;

	}

	public MainListAdapter(Context context, Handler handler,
			List<Content> contents) {

		this.mInflater = LayoutInflater.from(context);
		this.handler = handler;
		// The list must be an ArrayList or null because of this cast; setData casts the same way.
		this.contents = (ArrayList<Content>) contents;
		this.context = context;
	}

	public void setData(List<Content> contents) {

		this.contents = (ArrayList<Content>) contents;

	}

	@Override
	public int getCount() {
		return ((contents == null) ? 0 : contents.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 for every position; clicks report the position or the Content itself
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Content content = contents.get(position);
		ViewHolder holder;

		// A recycled row keeps its holder, so each view state set below overwrites the previous
		// entry's.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mainlist, null);
			holder.rl_mainlist_frame = (RelativeLayout) convertView
					.findViewById(R.id.rl_mainlist_frame);
			holder.tv_mainlist_txt = (TextView) convertView
					.findViewById(R.id.tv_mainlist_txt);

			holder.rl_photo_frame = (RelativeLayout) convertView
					.findViewById(R.id.rl_photo_frame);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.ivPhotoType = (ImageView) convertView
					.findViewById(R.id.iv_photo_type);
			holder.btnPlay = (ImageView) convertView
					.findViewById(R.id.iv_gif_play);

			holder.ll_share_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_share_1);
			holder.ll_share_2 = (LinearLayout) convertView
					.findViewById(R.id.ll_share_2);
			holder.ll_share_3 = (LinearLayout) convertView
					.findViewById(R.id.ll_share_3);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// The text is parsed as HTML within a dark font tag, so markup in getText is rendered.
		String htmlString = "<font color=\"#2a2a2a\">" + content.getText()
				+ "</font>";
		holder.tv_mainlist_txt.setText(Html.fromHtml(htmlString));

		// A flag of 1 shows both gif markers and 0 hides them; any other value leaves them as the
		// recycled row had them.
		if (content.getGif() == 1) {

			holder.ivPhotoType.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.VISIBLE);

		}

		if (content.getGif() == 0) {

			holder.ivPhotoType.setVisibility(View.GONE);
			holder.btnPlay.setVisibility(View.GONE);

		}

		ImageManager.from(context).displayImage(holder.iv_photo,
				content.getSrcimg(), R.drawable.bg_photo_frame);

		// Reads the gif flag at click time: 1 posts 120 and 0 posts 121, each with the position in
		// arg1; any other value posts nothing.
		holder.rl_photo_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.i("showphoto", "content.getGif()" + content.getGif());

				if (content.getGif() == 1) {

					sendMessage(120, position);

				}

				if (content.getGif() == 0) {

					sendMessage(121, position);

				}

			}
		});

		// The first two share areas get listeners with empty bodies, so taps on them do nothing.
		holder.ll_share_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.ll_share_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.ll_share_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records the click_test analytics event, then hands the whole Content to the
				// Handler in obj.
				MobclickAgent.onEvent(context, "click_test");
				sendMessage(602, content);

			}
		});

		return convertView;
	}

	/**
	 * Posts what with the row position in arg1 to the Handler from the constructor.
	 */
	private void sendMessage(int what, int arg1) {

		msg = Message.obtain();

		msg.what = what;
		msg.arg1 = arg1;

		handler.sendMessage(msg);

	}

	/**
	 * Posts what with the Content in obj; arg1 is not set here.
	 */
	private void sendMessage(int what, Content content) {

		msg = Message.obtain();

		msg.what = what;
		msg.obj = content;

		handler.sendMessage(msg);

	}

}
