package app.device;

import com.google.android.gms.common.api.Status;

import app.api.ResolvableStatusException;
import app.api.StatusException;
import app.tasks.TaskSource;

public abstract class StatusResults {
   public static void completeWithStatus(Status status, Object result, TaskSource source) {
      // A status code of zero or less sets result on the task; otherwise the task fails, resolvably
      // when the resolution is non-null.
      if (status.getStatusCode() <= 0) {
         source.task.setResult(result);
      } else {
         source.setError(status.getResolution() != null ? new ResolvableStatusException(status) : new StatusException(status));
      }
   }
}
