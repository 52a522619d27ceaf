/*
 * Supplies list rows for AppBean entries, each showing a logo, name, version, formatted size and
 * an action label. Taps on the action go to the presenter given as the listener. Rows are inflated
 * once and reused through a ViewHolder kept in the view's tag. A null list counts as empty, so
 * getCount returns 0 and getAppInfo returns null.
 */
package cn.com.ralvivan.market.appmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.Contracts;
import cn.com.ralvivan.market.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class AppListAdapter extends BaseAdapter {

	private final List<AppBean> items;
	private Context context;
	private Contracts.AppManagerPresenterApi listener;

	AppListAdapter(Context context, List<AppBean> items, Contracts.AppManagerPresenterApi listener) {
		super();
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * With a list present, a position outside 0..size-1 makes List.get throw.
	 */
	public AppBean getAppInfo(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable if the list changes.
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		// A fresh row is inflated and its holder stored as the tag; a recycled row already carries
		// its holder, which is read back without another view lookup.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_item_app_list, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AppBean info = getAppInfo(position);
		if (info != null) {
			String appSize;
			try {
				// The size is shown in bytes up to 1024, then in KB up to 1024 KB, then in MB. For
				// example, "1536" becomes 1.5 KB and shows "1.5 KB". A value that cannot be parsed
				// is shown as given.
				float floatSize = Integer.parseInt(info.getSize());
				if (floatSize > 1024) {
					float fKB = floatSize / 1024;
					if (fKB > 1024) {
						appSize = String.format(Locale.ENGLISH, "%.1f MB", fKB / 1024);
					} else {
						appSize = String.format(Locale.ENGLISH, "%.1f KB", fKB);
					}
				} else {
					appSize = String.format(Locale.ENGLISH, "%.1f B", floatSize);
				}
			} catch (Exception e) {
				appSize = info.getSize();
			}
			RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)
					.error(R.drawable.title_app_low).priority(Priority.HIGH).override(50, 50)
					.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(context).load(info.getLogo()).apply(options).into(viewHolder.itemLogo);
			int appType = info.getAppType();
			// appType 0 shows the download label, 1 the update label and 2 the ignored label; any
			// other value keeps the update label set here.
			String installStatus = context.getString(R.string.update);
			switch (appType) {
			case 0:
				installStatus = context.getString(R.string.download);
				break;
			case 1:
				installStatus = context.getString(R.string.update);
				break;
			case 2:
				installStatus = context.getString(R.string.ignored);
				break;
			default:
				break;
			}
			viewHolder.itemAppName.setText(info.getName());
			viewHolder.itemAppVersion.setText("V" + info.getVersion());
			viewHolder.itemAppSize.setText(appSize);
			// The bound AppBean is stored on the action view and read back when it is clicked, so
			// the handler uses the item the row currently shows rather than the one it was first
			// created for.
			viewHolder.itemDownload.setTag(info);
			viewHolder.itemDownload.setText(installStatus);
			final ViewHolder capturedHolder = viewHolder;
			// throttleFirst lets the first tap through and ignores further taps for 1500 ms.
			RxView.clicks(viewHolder.itemDownload).throttleFirst(1500L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
				@Override
				public void accept(Object value) {
					final AppBean app = (AppBean) capturedHolder.itemDownload.getTag();
					listener.startDownload(app);
				}
			});
		}
		return view;
	}

	static class ViewHolder {
		@BindView(R.id.itemLogo)
		ImageView itemLogo;
		@BindView(R.id.itemAppName)
		TextView itemAppName;
		@BindView(R.id.itemAppSize)
		TextView itemAppSize;
		@BindView(R.id.itemAppVersion)
		TextView itemAppVersion;
		@BindView(R.id.itemDownload)
		TextView itemDownload;

		ViewHolder(View view) {
			// Fills the @BindView fields from the row view; a missing or wrongly typed view fails
			// here.
			ButterKnife.bind(this, view);
		}
	}

}
