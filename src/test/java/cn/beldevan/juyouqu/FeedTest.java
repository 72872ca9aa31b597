package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.view.XListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestBase {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows() > 0);
		return activity;
	}

	private static int rows() {
		ListAdapter adapter = MainActivity.mylist.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - 2;
	}

	private static View row(int position) {
		XListView list = MainActivity.mylist;
		return list.getAdapter().getView(position + 1, null, list);
	}

	@Test
	public void firstPageOfHotColumnIsShownAndStored() {
		MainActivity activity = start();
		assertEquals("热门", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(5, rows());
		View first = row(0);
		assertEquals("早上出门忘带钥匙，回家发现门没锁，小偷留了张纸条：你家比我家还穷。",
				((TextView) first.findViewById(R.id.tv_mainlist_txt)).getText().toString());
		View gif = row(2);
		assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_photo_type).getVisibility());
		assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_gif_play).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.iv_photo_type).getVisibility());

		ImageView photo = (ImageView) first.findViewById(R.id.iv_photo);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		String srcimg = server + "files/p2.png";
		assertTrue(new File(CacheUtils.urlToFilePath(activity, srcimg)).exists());

		waitFor(() -> DatabaseUtil.getInstance(activity).queryContents(1, "remen", 1) != null);
		List<Content> stored = DatabaseUtil.getInstance(activity).queryContents(1, "remen", 1);
		assertEquals(5, stored.size());
		assertEquals(srcimg, stored.get(0).getSrcimg());
		System.out.println("clock " + System.currentTimeMillis());
	}
}
