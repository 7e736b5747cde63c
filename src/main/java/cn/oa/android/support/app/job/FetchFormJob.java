/*
 * Queued job that downloads form definitions for one module and object through FormModel and
 * reports each stage on the app event bus as a FetchFormEvent: code 1 when added, 2 when forms
 * came back, 3 when cancelled or empty. It is persisted, needs network and shares the "sync_data"
 * group with the other fetch jobs, so the queue runs them one at a time. A static counter numbers
 * every instance so that onRun lets only the newest one fetch.
 */
package cn.oa.android.support.app.job;

import com.path.android.jobqueue.Params;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.FormInfo;
import cn.oa.android.support.app.job.event.FetchFormEvent;
import cn.oa.android.support.app.model.FormModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FetchFormJob extends JobBase {

    /**
     * Shared by all FetchFormJob instances regardless of module or object, and it starts again
     * from zero in a new process.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);
    private final int sequenceNo = sequenceCounter.incrementAndGet();

    /**
     * Leaves formExtra null; the other constructor sets it.
     */
    public FetchFormJob(long entId,long moduleId,long objid, String formType,String formCode) {
        super(new Params(Priority.DEFAULT).requireNetwork().persist().groupBy("sync_data"));
        this.entId = entId;
        this.moduleId = moduleId;
        this.objId = objid;
        this.formType = formType;
        this.formCode = formCode;
    }

    private long entId;
    private long moduleId;
    private long objId;

    private String formType;
    private String formCode;
    private String formExtra;

    @Override
    public void onAdded() {
        Logger.getLogger().d("FetchFormJob-----","onAdded()");
        AppContextBase.getInstance().getEventBus().post(new FetchFormEvent(1,moduleId,objId));
    }

    @Override
    protected void onCancel() {
        Logger.getLogger().d("FetchFormJob-----","onCancel()");
        //通知界面
        AppContextBase.getInstance().getEventBus().post(new FetchFormEvent(3,moduleId,objId));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.getLogger().d("FetchFormJob-----","onRun()");
        // Only the most recently created job fetches; an older one cancels itself, e.g. with jobs
        // 1 and 2 queued, job 1 posts code 3. A job restored after a restart, whose number the
        // new counter has not reached, still fetches.
        if (sequenceNo < sequenceCounter.get()) {
            // onCancel only posts code 3 here; onRun then returns normally, so the queue counts
            // the job as finished.
            onCancel();
            return;
        }

        List<FormInfo> forms = FormModel.getInstance().fetchFormNet(entId,moduleId, objId,formType,formCode,formExtra);
        // A null or empty list is reported as a cancel, not as a success.
        if(forms==null || forms.size()<=0){
            onCancel();
            return;
        }
        AppContextBase.getInstance().getEventBus().post(new FetchFormEvent(2,moduleId,objId));
    }

    public FetchFormJob(long entId,long moduleId,long objid, String formType, String formCode,String formExtra) {
        super(new Params(Priority.DEFAULT).requireNetwork().persist().groupBy("sync_data"));
        this.entId = entId;
        this.moduleId = moduleId;
        this.objId = objid;
        this.formType = formType;
        this.formCode = formCode;
        this.formExtra = formExtra;
    }
}
