package cn.com.ralvivan;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks {@link LoadTarget}s weakly and forwards lifecycle events to them.
 */
public final class TargetTracker implements LifecycleAware {
	/**
	 * Weak keys: a target that is garbage collected drops out without removeTarget.
	 */
	private final Set<LoadTarget<?>> targets = Collections.newSetFromMap(new WeakHashMap<LoadTarget<?>, Boolean>());

	public List<LoadTarget<?>> getTargets() {
		return SnapshotUtil.getSnapshot(targets);
	}

	/**
	 * Adds the given {@link LoadTarget} to be tracked.
	 *
	 * <p>
	 * The tracker only holds a weak reference to the {@link LoadTarget}, so the
	 * Target is dropped automatically once it is garbage collected.
	 * </p>
	 *
	 * @see #removeTarget(LoadTarget)
	 */
	public void addTarget(LoadTarget<?> target) {
		targets.add(target);
	}

	/** Stops tracking all targets. */
	public void clear() {
		targets.clear();
	}

	/**
	 * Untracks the given {@link LoadTarget}.
	 *
	 * @param target
	 *            The target to untrack.
	 */
	public void removeTarget(LoadTarget<?> target) {
		targets.remove(target);
	}

	/**
	 * Each lifecycle event is forwarded to every tracked target in turn.
	 */
	@Override
	public void start() {
		for (LoadTarget<?> target : SnapshotUtil.getSnapshot(targets)) {
			target.start();
		}
	}

	@Override
	public void stop() {
		for (LoadTarget<?> target : SnapshotUtil.getSnapshot(targets)) {
			target.stop();
		}
	}

	@Override
	public void destroy() {
		for (LoadTarget<?> target : SnapshotUtil.getSnapshot(targets)) {
			target.destroy();
		}
	}
}
