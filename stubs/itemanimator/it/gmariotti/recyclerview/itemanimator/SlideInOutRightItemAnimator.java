// Stand-in for SlideInOutRightItemAnimator (it.gmariotti.recyclerview.itemanimator, not served by
// any reachable registry): a RecyclerView item animator that slides added items in from the right
// edge, slides removed ones out to it and moves the others to their new places.
package it.gmariotti.recyclerview.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides added items in from the right edge, slides removed ones out to it, and moves the others
 * from an offset back to their new place. The animate calls only queue holders, and adds and moves
 * are offset at once. runPendingAnimations starts each queued holder with its kind's duration.
 * When an animation ends or is cancelled, finish clears the offset and reports that holder. All
 * finished is reported once nothing is running or queued.
 */
public class SlideInOutRightItemAnimator extends SimpleItemAnimator {
    private final RecyclerView recyclerView;
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingMoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public SlideInOutRightItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(recyclerView.getWidth());
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        int dx = toX - (fromX + (int) view.getTranslationX());
        int dy = toY - (fromY + (int) view.getTranslationY());
        if (dx == 0 && dy == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-dx);
        view.setTranslationY(-dy);
        pendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            run(holder, holder.itemView.animate().translationX(recyclerView.getWidth()), getRemoveDuration(), 0);
        }
        for (RecyclerView.ViewHolder holder : pendingMoves) {
            run(holder, holder.itemView.animate().translationX(0).translationY(0), getMoveDuration(), 1);
        }
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            run(holder, holder.itemView.animate().translationX(0), getAddDuration(), 2);
        }
        pendingRemoves.clear();
        pendingMoves.clear();
        pendingAdds.clear();
    }

    /** Runs one animation; at its end (or cancel) the item is put back in place and reported. */
    private void run(RecyclerView.ViewHolder holder, ViewPropertyAnimator animation, long duration, int kind) {
        running.add(holder);
        animation.setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animation.setListener(null);
                if (running.remove(holder)) finish(holder, kind);
                if (!isRunning()) dispatchAnimationsFinished();
            }
        }).start();
    }

    private void finish(RecyclerView.ViewHolder holder, int kind) {
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
        if (kind == 0) dispatchRemoveFinished(holder);
        else if (kind == 1) dispatchMoveFinished(holder);
        else dispatchAddFinished(holder);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingRemoves.remove(holder)) finish(holder, 0);
        if (pendingMoves.remove(holder)) finish(holder, 1);
        if (pendingAdds.remove(holder)) finish(holder, 2);
        if (!isRunning()) dispatchAnimationsFinished();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) holder.itemView.animate().cancel();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingMoves)) endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) endAnimation(holder);
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || !pendingRemoves.isEmpty() || !pendingMoves.isEmpty() || !pendingAdds.isEmpty();
    }
}
