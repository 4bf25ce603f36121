package app.lifecycle;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Requests are held weakly and drop out once unreachable. Pending ones are held strongly until
 * resumed or cleared. isPaused decides whether a request begins or queues.
 */
public class RequestTracker {
  // Tracked requests, held weakly.
  private final Set requests = Collections.newSetFromMap(new WeakHashMap());
  // Requests queued to be run again; held strongly so they are not garbage collected while waiting.
  private final List pendingRequests = new ArrayList();
  private boolean isPaused;

  /**
   * Stops tracking the given request and clears it if it was tracked.
   */
  public boolean removeRequest(Request request) {
    if (request == null) {
      // A null request counts as already cleared.
      return true;
    }
    // Both removals must run. Putting the pending removal first in the || keeps it from being
    // skipped when the first removal succeeds.
    boolean isOwnedByUs = requests.remove(request);
    isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
    if (isOwnedByUs) {
      request.clear();
    }
    return isOwnedByUs;
  }

  public void clearRequests() {
    // Iterates a snapshot because removeRequest changes the set being walked.
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      removeRequest(request);
    }
    pendingRequests.clear();
  }

  /**
   * Pauses and clears running and cancelled requests, keeping them as pending.
   */
  public void pauseAllRequests() {
    isPaused = true;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      // Cancelled requests are also cleared and queued, unlike pauseRequests, which queues only
      // running ones.
      if (request.isRunning() || request.isCleared()) {
        request.clear();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Pauses running requests, keeping them as pending.
   */
  public void pauseRequests() {
    isPaused = true;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Clears and restarts requests that are neither cancelled nor complete; while paused they are queued instead.
   */
  public void restartRequests() {
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      if (!request.isCleared() && !request.isComplete()) {
        request.clear();
        if (!isPaused) {
          request.begin();
        } else {
          // Queued until requests are resumed.
          pendingRequests.add(request);
        }
      }
    }
  }

  /**
   * Resumes tracking and begins requests that are not running and are either queued or not cancelled.
   */
  public void resumeRequests() {
    isPaused = false;
    for (Request request : (List<Request>) Util.getSnapshot(requests)) {
      if ((!request.isCleared() || pendingRequests.contains(request)) && !request.isRunning()) {
        request.begin();
      }
    }
    // Requests are begun from the weak set. The pending list only kept them reachable, so it is
    // emptied afterwards.
    pendingRequests.clear();
  }

  /**
   * Starts tracking the given request.
   */
  public void runRequest(Request request) {
    requests.add(request);
    if (!isPaused) {
      request.begin();
    } else {
      // While paused, a new request is cleared and queued instead of begun.
      request.clear();
      pendingRequests.add(request);
    }
  }

  @Override
  public String toString() {
    return super.toString() + "{" +
        "numRequests=" + requests.size() +
        ", isPaused=" + isPaused +
        "}";
  }
}
