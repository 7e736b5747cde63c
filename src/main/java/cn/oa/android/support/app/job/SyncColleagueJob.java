/*
 * Pulls the colleague directory (members, departments and positions) from the server page by page
 * and reports progress over the event bus. The constructor queues it as a persisted,
 * network-bound, highest-priority job in the "sync_data" group, and onAdded posts START. onRun
 * loops over fetchUdpListNet with id cursors kept in fields and lets the largest of the three
 * lists drive progress. It ends by applying member visibility, storing the server update time and
 * the app version, and posting FINISHED. An older instance cancels itself once a newer one exists,
 * and a cursor that stops moving wipes the local tables instead.
 */
package cn.oa.android.support.app.job;

import android.text.TextUtils;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SyncColleagueJob extends JobBase {

	/**
	 * Page size sent with each request; a list that comes back with exactly this many rows means
	 * more may follow, so the loop runs again.
	 */
	private final static int PAGE_SIZE = 250;

	private static final int TYPE_MEMBER = 1;

	private static final int TYPE_DEPARTMENT = 2;

	private static final int TYPE_POSITION = 3;

	/**
	 * Shared by all instances: each constructor takes the next value, so a job whose sequence is
	 * below the current counter knows a newer sync job was built after it.
	 */
	private final static AtomicInteger sequenceCounter = new AtomicInteger(0);

	/**
	 * Size of the tracked list as reported on the first page; 0 means no page has been read yet,
	 * which also turns off the repeat check at the top of the loop.
	 */
	private int total = 0;

	private int listType = TYPE_MEMBER;

	private final int sequence;

	/**
	 * Paging cursors: the id of the last row received for each list, sent as the starting point of
	 * the next request.
	 */
	private long lastMemberId = 0;

	private long lastDeptId = 0;

	private long lastPosnId = 0;

	private long syncTime = 0;

	private String version;

	public SyncColleagueJob(long syncTime, boolean fromExchange, String version) {
		super(new Params(Priority.HIGHEST).requireNetwork().persist()
				.groupBy("sync_data"));

		this.sequence = sequenceCounter.incrementAndGet();

		this.syncTime = syncTime;
		this.version = version;
	}

	@Override
	public void onAdded() {
		AppContextBase.getInstance().getEventBus()
				.post(new SyncColleagueEvent(EventBase.START));
	}

	@Override
	protected void onCancel() {
		AppContextBase.getInstance().getEventBus()
				.post(new SyncColleagueEvent(EventBase.CANCELLED));
	}

	@Override
	public void onRun() throws Throwable {
		// Stale work is skipped: if two jobs were built, the first sees sequence 1 below counter 2
		// and only posts CANCELLED.
		if (sequence < sequenceCounter.get()) {
			onCancel();
			return;
		}

		int uptotal = 0;
		int deptTotal = 0;
		int positotal = 0;

		UDPInfo last = null;

		int count = 0;

		int iswhite = 1;

		String whitelist = "";

		// The firstX values hold the previous cursor of each list, so checkRequestData can tell
		// whether the cursor advanced; the since time stays the same for every page.
		long firstSince = syncTime;
		long firstMemberId = lastMemberId;
		long firstDeptId = lastDeptId;
		long firstPosnId = lastPosnId;

		SyncColleagueEvent event = new SyncColleagueEvent(EventBase.PROGRESS);

		do {
			// From the second page on, an unmoved cursor on the tracked list means the same page
			// would be fetched again. The job reports it, posts CANCELLED, resets the own update
			// time, empties all three tables and returns without recording the sync time, version
			// or FINISHED.
			if (total != 0
					&& !checkRequestData(listType, lastMemberId, lastDeptId,
							lastPosnId, firstMemberId, firstDeptId, firstPosnId)) {
				// 通讯录逻辑有问题,导致再次请求了相同的数据,清空本地数据
				event.what = EventBase.CANCELLED;
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Error type",
						"SyncColleagueJob request same data again");
				jsonObject.put("Error msg", "userid-"
						+ AppContextBase.getInstance().getUserNo()
						+ "  enterpriseid-"
						+ AppContextBase.getInstance().getEnterpriseNo()
						+ "  username-"
						+ AppContextBase.getInstance().getCurrUserInfo()
								.getProfname());
				AppContextBase.getInstance().getMobiClick()
						.reportCustomError(jsonObject);
				AppContextBase.getInstance().getEventBus().post(event);

				PreferenceModel.getInstance().setOwnUpdateTimeDefault();
				AppContextBase.getInstance().getDaoSession().getMemberInfoDao()
						.deleteAll();
				AppContextBase.getInstance().getDaoSession()
						.getDepartmentInfoDao().deleteAll();
				AppContextBase.getInstance().getDaoSession().getPositionInfoDao()
						.deleteAll();
				return;
			}

			// sync address book
			last = ColleagueModel.getInstance().fetchUdpListNet(firstSince,
					lastMemberId, lastDeptId, lastPosnId, PAGE_SIZE);

			if (total == 0) { // 首次同步,重新计算
				// 每个人员都计算进度条,没那么精确还是可用的
				uptotal = last.getUptotal(); // 人员修改的数量
				deptTotal = last.getDepts().getTotal(); // 部门的数量
				positotal = last.getPosns().getTotal(); // 职位的数量

				// Ties favour members, then departments: with 600 members, 600 departments and 10
				// positions, members are tracked and total is 600.
				if (uptotal >= deptTotal && uptotal >= positotal) {
					total = uptotal;
					listType = TYPE_MEMBER;
				} else if (deptTotal >= uptotal && deptTotal >= positotal) {
					total = deptTotal;
					listType = TYPE_DEPARTMENT;
				} else if (positotal >= uptotal && positotal >= deptTotal) {
					total = positotal;
					listType = TYPE_POSITION;
				}
			}

			// Only the tracked list counts toward progress; the other lists page along but are not
			// measured.
			switch (listType) {
			case TYPE_MEMBER:
				count += last.getMembers().size();
				break;
			case TYPE_DEPARTMENT:
				count += last.getDepts().size();
				break;
			case TYPE_POSITION:
				count += last.getPosns().size();
			}

			// 为下一轮请求准备,
			if (last.getMembers().size() > 0) {
				firstMemberId = lastMemberId;
				lastMemberId = last.getMembers()
						.get(last.getMembers().size() - 1).getId();
			}

			if (last.getDepts().size() > 0) {
				firstDeptId = lastDeptId;
				lastDeptId = last.getDepts().get(last.getDepts().size() - 1)
						.getDeptid();
			}

			if (last.getPosns().size() > 0) {
				firstPosnId = lastPosnId;
				lastPosnId = last.getPosns().get(last.getPosns().size() - 1)
						.getPosnid();
			}

			// The visibility flag comes from the latest page, while the whitelist keeps the last
			// non-empty one seen.
			iswhite = last.getIswhite();
			if (!TextUtils.isEmpty(last.getWhitelist())) {
				whitelist = last.getWhitelist();
			}

			// Integer percent: 250 rows of 600 gives 41; a total of 0 shows 100 instead of
			// dividing by zero.
			event.progress = total == 0 ? 100 : (count * 100)
					/ total;
			AppContextBase.getInstance().getEventBus().post(event);
		} while (last.getMembers().size() == PAGE_SIZE
				|| last.getDepts().size() == PAGE_SIZE
				|| last.getPosns().size() == PAGE_SIZE);

		ColleagueModel.getInstance().updateMemberVisibility(iswhite == 1,
				whitelist);
		ColleagueModel.getInstance().updateMemberVisibility(iswhite == 1,
				whitelist);

		if (last != null) {
			// this update time received when all data SyncColleagueJob received
			long updateTime = last.getLastUpdatetime();
			// The totals stored are the ones the first page reported, not the counts actually
			// received.
			ColleagueModel.getInstance().setSyncUpdatetime(updateTime, uptotal,
					deptTotal, positotal);
		}

		// 记录这次版本更新
		PreferenceModel.getInstance().setLastUpdateVersion(version);

		// FINISHED carries progress 100 even if the integer division last gave a lower value.
		event.what = EventBase.FINISHED;
		event.progress = 100;
		AppContextBase.getInstance().getEventBus().post(event);
	}

	// 至少有一个为true才是可以判定
	private boolean checkRequestData(int listType, long lastMemberId,
			long lastDeptId, long lastPosnId, long firstMemberId,
			long firstDeptId, long firstPosnId) {

		// Returns true only if the tracked list's cursor moved: for members, first 1200 and last
		// 1200 gives false; an unknown list type always passes.
		boolean result = false;
		switch (listType) {
		case TYPE_MEMBER:
			if (lastMemberId != firstMemberId) {
				result = true;
			}
			break;
		case TYPE_DEPARTMENT:
			if (lastDeptId != firstDeptId) {
				result = true;
			}
			break;
		case TYPE_POSITION:
			if (lastPosnId != firstPosnId) {
				result = true;
			}
			break;
		default:
			result = true;
			break;
		}

		return result;
	}
}
