/*
 * Queue manager built with a fixed configuration: library log lines go through the app Logger
 * under one tag with debug output always on, and one to three consumer threads run jobs.
 */
package cn.oa.android.support.app.job;

import android.content.Context;

import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import cn.oa.android.lib.util.Logger;

public class JobManager extends com.path.android.jobqueue.JobManager {

	public JobManager(Context context) {
		super(context, configureJobManager(context));
	}

	private static Configuration configureJobManager(Context context) {
		CustomLogger logger = new CustomLogger() {

			private static final String TAG = "OAJOB#";

			@Override
			public void d(String text, Object... args) {
				// Messages are built with String.format, so the library's text and args are
				// formatted before they reach Logger.
				Logger.getLogger().d(TAG, String.format(text, args));
			}

			@Override
			public void e(Throwable t, String text, Object... args) {
				Logger.getLogger().e(TAG, String.format(text, args), t);
			}

			@Override
			public void e(String text, Object... args) {
				Logger.getLogger().e(TAG, String.format(text, args));
			}

			@Override
			public boolean isDebugEnabled() {
				return true;
			}
		};

		// consumerKeepAlive sets how long an idle consumer above the minimum stays alive before it
		// exits.
		Configuration.Builder builder = new Configuration.Builder(context)
				.customLogger(logger).minConsumerCount(1)// always keep at least
															// one consumer alive
				.maxConsumerCount(3)// up to 3 consumers at a time
				.loadFactor(3)// 3 jobs per consumer
				.consumerKeepAlive(120);
		return builder.build();
	}
}
