package app.device;

import com.google.android.gms.common.api.Status;

import app.api.ResolvableStatusException;
import app.api.StatusException;
import app.tasks.TaskSource;

public abstract class StatusResults {
   public static void completeWithStatus(Status status, Object result, TaskSource source) {
      // An A of zero or less sets result on the task; otherwise the task fails, resolvably when C
      // is non-null.
      if (status.A <= 0) {
         source.task.setResult(result);
      } else {
         source.setError(status.C != null ? new ResolvableStatusException(status) : new StatusException(status));
      }
   }
}
