package cn.com.ralvivan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 管理并协调多个请求的发起，停止，重启和清理。
 */
public class RequestTracker {
	/**
	 * Weak keys let a request drop out once nothing else holds it; pendingRequests holds strong
	 * references, so queued requests stay alive until resumed or cleared.
	 */
	private final Set<LoadRequest> requests = Collections.newSetFromMap(new WeakHashMap<LoadRequest, Boolean>());
	private final List<LoadRequest> pendingRequests = new ArrayList<LoadRequest>();
	private boolean paused;

	/**
	 * 停止追踪给定的 {@link LoadRequest} 并清除它.
	 *
	 * @param request
	 *            The request to stop tracking.
	 * @param isPaused
	 *            True to also recycle the request after clearing it.
	 * @return True if the request was null or was being tracked.
	 */
	private boolean removeRequestInternal(LoadRequest request, boolean isPaused) {
		// A null request counts as removed, so callers get true.
		if (request == null) {
			return true;
		}

		// 从两个集合中都尝试移除
		boolean isRemoved = requests.remove(request);
		// remove() comes before the ||, so it always runs even when the first removal already
		// succeeded.
		isRemoved = pendingRequests.remove(request) || isRemoved;

		if (isRemoved) {
			request.clear();
			// Only removeRequest passes true; clearRequests clears without recycling.
			if (isPaused) {
				request.recycle();
			}
		}

		return isRemoved;
	}

	/**
	 * 暂停所有正在运行的请求，并把它们加入待处理列表
	 */
	public void pauseRequests() {
		paused = true;

		for (LoadRequest request : SnapshotUtil.getSnapshot(requests)) {
			if (request.isRunning()) {
				request.pause();
				pendingRequests.add(request);
			}
		}
	}

	/**
	 * 开始追踪给定的请求.
	 * <p>
	 * 未暂停时立即启动它，否则加入待处理列表。
	 *
	 * @see #pauseRequests()
	 * @see #resumeRequests()
	 *
	 * @param request
	 *            The request to watch and restart if we are currently paused.
	 */
	public void addRequest(LoadRequest request) {
		requests.add(request);

		if (!paused) {
			request.begin();
		} else {
			pendingRequests.add(request);
		}
	}

	/**
	 * 重新开始处理那些未完成、未取消且未在运行的请求，并清空待处理列表.
	 * <p>
	 * 对 {@link #pauseRequests()}的调用的后续执行。
	 */
	public void resumeRequests() {
		paused = false;

		for (LoadRequest request : SnapshotUtil.getSnapshot(requests)) {
			if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
				request.begin();
			}
		}
		// The pending list is emptied, not iterated, because every tracked request was already
		// checked above.
		pendingRequests.clear();
	}

	/**
	 * 停止追踪给定的请求，清除并回收它.
	 *
	 * @param request
	 *            The request to cancel and remove.
	 * @return True if the request was null or was being tracked.
	 */
	public boolean removeRequest(LoadRequest request) {
		return removeRequestInternal(request, true /* isPaused */);
	}

	/**
	 * 从请求跟踪器中删除并清除所有请求（不回收）.
	 */
	public void clearRequests() {
		for (LoadRequest request : SnapshotUtil.getSnapshot(requests)) {
			removeRequestInternal(request, false /* isPaused */);
		}

		pendingRequests.clear();
	}

	/**
	 * Pauses and restarts every request that is neither complete nor
	 * cancelled; while the tracker is paused they are queued instead.
	 *
	 * @see #pauseRequests()
	 * @see #resumeRequests()
	 */
	public void restartRequests() {
		for (LoadRequest request : SnapshotUtil.getSnapshot(requests)) {
			if (!request.isComplete() && !request.isCancelled()) {
				request.pause();

				// While paused, a restarted request is left paused and queued, so the next
				// resumeRequests begins it.
				if (!paused) {
					request.begin();
				} else {
					pendingRequests.add(request);
				}
			}
		}
	}

	@Override
	public String toString() {
		return super.toString() + "{" + "numRequests=" + requests.size() + ", isPaused=" + paused + "}";
	}
}
