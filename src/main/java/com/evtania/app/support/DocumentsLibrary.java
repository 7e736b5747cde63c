/*
 * Keeps one process-wide registry of document SDK agents keyed by Context, and gathers app-level
 * services around it: push registration and aliases, serial-number activation and license lookup,
 * registration of document encryption providers, and cache cleanup. createAgent fills the weak map
 * and notifies instance callbacks. destroyAgent releases one agent and tells the remaining destroy
 * callbacks which context may stand in for the destroyed one, and releaseAll empties everything.
 * Activation flows activate → activateWithSerials → verifyLicense, storing serials in SQLite
 * before a LicenseTask reports through ActivationCallback. Push settings and the participant alias
 * share the "docflow_settings" preferences file.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.app.database.helper.DocumentDataProviderDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.license.LicenseTask;
import com.evtania.app.support.internal.license.LicenseVerificationCallback;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.DocumentDataProviderImpl;
import com.evtania.app.vm.SerialNumberVerification;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

public class DocumentsLibrary {

    /**
     * Tag used by newAgent for its deprecation log line.
     */
    public static final String logTag = "DocSDK";

    /**
     * Eagerly built singleton; with the constructor private, code outside this class reaches the
     * shared registries only through getInstance.
     */
    private static DocumentsLibrary instance =  new DocumentsLibrary();

    private DocumentsLibrary(){

    }

    /**
     * Pair handed to DestroyCallback.onContextChanged: current is the context whose agent was just
     * destroyed, and fallback is a context that still has an agent, or null when none is left.
     */
    public class ContextReference {
        private final Context current;
        private final Context fallback;

        ContextReference(Context current, Context fallback) {
            this.current = current;
            this.fallback = fallback;
        }

        public Context getCurrent() {
            return current;
        }

        public Context getFallback() {
            return fallback;
        }
    }

    /**
     * For a checkLicense call with non-null context and callback, exactly one of these runs.
     * onLicenseRetrieved gets the stored channel as productName and the verified date as
     * expiryDate.
     */
    public interface LicenseCallback{
        void onLicenseRetrieved(String serialNumber, String productName, int maxCount, int usedCount,
                                Date expiryDate);
        void onLicenseNotFound();
        void onLicenseNotValid(String reason);
    }

    /**
     * Called synchronously from createAgent for newly built agents only; returning a cached agent
     * fires nothing.
     */
    public interface InstanceCallback {
        void onAgentCreated(DocumentsCompatAgent agent);
    }

    /**
     * getContext identifies the callback: addDestroyCallback keeps at most one per context
     * (compared with equals), and destroyAgent drops that one before notifying the rest.
     */
    public interface DestroyCallback {
        Context getContext();
        void onContextChanged(ContextReference ref);
    }

    /**
     * Kept free of nulls and duplicates by addInstanceCallback; registration order is notification
     * order.
     */
    private List<InstanceCallback> instanceCallbacks = new ArrayList<>();

    /**
     * Holds at most one callback per context, as enforced in addDestroyCallback.
     */
    private List<DestroyCallback> destroyCallbacks = new ArrayList<>();

    /**
     * 用于缓存应用已经创建的移动文档SDK实例。
     *
     * 实例化对象使用 {@link WeakHashMap} 存放，其键值为Android {@link Context}（即 Activity或
     * Application）。由于 {@link WeakHashMap} 内部是弱引用的，因此键值（键值对的 Key
     * 部分）一旦被应用回收（如Activity销毁），相应的键值对就会被丢弃。方便进行资源的自动
     * 清理。
     */
    private WeakHashMap<Context, DocumentsCompatAgent> agentsByContext = new WeakHashMap<>();

    public static DocumentsLibrary getInstance () {
        return instance;
    }

    /**
     * 添加实例创建回调接口。当有新的移动文档SDK实例被创建，该回调接口的 onAgentCreated 方法
     * 将会被调用。
     *
     * @param callback 实例创建回调接口。
     */
    public void addInstanceCallback(InstanceCallback callback) {

        if (callback != null && !instanceCallbacks.contains(callback)) {
            instanceCallbacks.add(callback);
        }
    }

    /**
     * If the context already has an agent, that agent comes back with its stored origin unchanged,
     * not switched to NATIVE.
     */
    public DocumentsCompatAgent createNativeAgent (Context context) {
        return createAgent(context, DocumentsCompatAgent.Original.NATIVE);
    }

    /**
     * One agent per context: a repeat call with the same context returns the cached agent without
     * changing its origin or firing callbacks. A null origin falls back to NATIVE, and a null
     * context throws.
     */
    public DocumentsCompatAgent createAgent(Context context, DocumentsCompatAgent.Original original) {

        if (context == null) {
            throw new IllegalArgumentException("Create sdk instance failed, invalid context!");
        }

        if (agentsByContext.containsKey(context)) {
            return agentsByContext.get(context);
        }

        DocumentsCompatAgent agent = new DocumentsCompatAgent(context, this);
        agent.setOriginal(original == null ? DocumentsCompatAgent.Original.NATIVE : original);
        // Stored before callbacks run, so a callback that calls findAgent with this context
        // already sees the new agent.
        agentsByContext.put(context, agent);

        if (!instanceCallbacks.isEmpty()) {
            for (InstanceCallback callback : instanceCallbacks) {
                // Runs on the caller's thread; a callback that throws stops the rest, and the
                // exception leaves createAgent while the agent stays registered.
                callback.onAgentCreated(agent);
            }
        }
        return agent;
    }

    /**
     * Releases every agent, then clears the map and both callback lists. Callbacks registered
     * earlier must be added again before later createAgent or destroyAgent calls can reach them.
     */
    public void releaseAll() {

        if (getAgentCount() != 0) {

            for (DocumentsCompatAgent agent : agentsByContext.values()) {
                agent.releaseResources();
            }

            // Cleared after the loop rather than inside it, because removing entries while
            // iterating values() would throw ConcurrentModificationException.
            agentsByContext.clear();
        }

        instanceCallbacks.clear();
        destroyCallbacks.clear();;
    }

    /**
     * Only Activity contexts are accepted, so an agent created for an Application context leaves
     * the registry only through releaseAll or collection of its key. An Activity with no agent
     * returns silently.
     */
    public void destroyAgent(Context context) {

        if (context == null || !(context instanceof Activity)) {
            throw  new IllegalArgumentException("Destroy sdk instance failed, invalid context!");
        }

        if (!agentsByContext.containsKey(context)) {
            return;
        }

        // The agent's resources are released before its entry is removed.
        agentsByContext.get(context).releaseResources();
        agentsByContext.remove(context);

        DestroyCallback target = null;
        // Fallback stays null when no agent is left after the removal.
        ContextReference ref = new ContextReference(context, null);
        int count = getAgentCount();
        if (count >= 1) {
            // Picks the last key in the map's iteration order. WeakHashMap defines no order, so
            // this is some remaining context, not the newest one. Example: with agents for A, B
            // and C, destroying B leaves two keys, and index count - 1 = 1 selects whichever of A
            // or C iterates second.
            ref = new ContextReference(context,(Context) agentsByContext.keySet().toArray()[count -1]);
        }

        // Finds the callback registered for the destroyed context so it can be taken out of the
        // list; it is then not told about its own destruction.
        for (DestroyCallback cb : destroyCallbacks) {
            if (cb.getContext().equals(context)) {
                target = cb;
                break;
            }
        }

        if (target != null) {
            destroyCallbacks.remove(target);
        }

        if (destroyCallbacks.isEmpty()) {
            return;
        }

        // Every other callback receives the same ContextReference, naming both the destroyed
        // context and a possible replacement.
        for (DestroyCallback cb : destroyCallbacks) {
            if (cb.getContext().equals(context)) {
                continue;
            }
            cb.onContextChanged(ref);
        }
    }

    /**
     * A callback whose getContext returns null is ignored. A second callback for a context that
     * already has one is dropped, so the first registration wins.
     */
    public void addDestroyCallback(DestroyCallback cb) {

        if (cb != null && cb.getContext() != null) {

            boolean hasTarget = false;
            for (DestroyCallback destroyCallback : destroyCallbacks) {
                if (destroyCallback.getContext().equals(cb.getContext())) {
                    hasTarget = true;
                    break;
                }
            }

            if (!hasTarget) {
                destroyCallbacks.add(cb);
            }
        }
    }

    /**
     * WeakHashMap purges collected keys when it is accessed, so this count can drop without
     * destroyAgent being called.
     */
    public int getAgentCount() {
        return agentsByContext.size();
    }

    /**
     * Returns the agent for this exact context. Failing that, if exactly one agent exists and its
     * package matches the context's package, that agent is returned, so a different Activity or
     * the Application of the same app can still reach it. With zero agents, or two or more, and no
     * exact match, the result is null.
     */
    public DocumentsCompatAgent findAgent(Context context) {

        DocumentsCompatAgent agent = null;
        if (agentsByContext.containsKey(context)) {
            agent = agentsByContext.get(context);
        }

        if (agent != null) {
            return agent;

        } else if (agentsByContext.size() != 1) {
            return null;

        } else {

            DocumentsCompatAgent item = getAgents()[0];
            if (!context.getPackageName().equals(item.getPackageName2())) {
                return null;
            }

            return item;
        }
    }

    /**
     * Agents without a session are skipped. Among several matches, the first in the weak map's
     * iteration order wins.
     */
    public DocumentsCompatAgent findAgentBySession(SerializableSessionId id) {
        for (DocumentsCompatAgent agent : agentsByContext.values()) {
            if (agent.getSessionId() != null && agent.getSessionId().matches(id)) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Returns a new array on each call, so changing it leaves the registry untouched.
     */
    public DocumentsCompatAgent[] getAgents() {
        if (agentsByContext.isEmpty()) {
            return  new DocumentsCompatAgent[0];
        }
        return agentsByContext.values().toArray(new DocumentsCompatAgent[]{});
    }

    /**
     * 配置小米消息推送功能。
     *
     * @param context  Android应用上下文
     * @param server   服务器
     * @param token    TOKEN
     * @param appId    应用Id
     * @param appKey   应用Key
     */
    public void configurePush(Context context, String server, String token,
                              String appId, String appKey) {
        // Nothing is stored or registered when server is empty; token is saved next to server even
        // if it is empty or null.
        if (!TextUtils.isEmpty(server)) {
            SharedPreferences settings = context.getSharedPreferences("docflow_settings",
                    Context.MODE_PRIVATE);
            settings.edit().putString("server", server).putString("token", token).apply();

            PushConfiguration configuration =
                    new PushConfiguration.PushConfigurationBuilder()
                            .geoEnable(true).build();

            // Caller-supplied credentials are used only when appId and appKey are both non-empty;
            // otherwise the values from SysAbi are passed to MiPush.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                MiPushClient.registerPush(context, appId, appKey, configuration);
            } else {
                MiPushClient.registerPush(context, SysAbi.getPushId(), SysAbi.getPushKey(),
                        configuration);
            }
        }
    }

    /**
     * Works on the folders AppStorages resolves for this context and needs no registered agent or
     * singleton state.
     */
    public static void clearCaches(Context context) {

        AppStorages storages = AppStorages.of(context);
        // Each folder goes with what it holds; the results are ignored.
        deleteFiles(storages.getCacheDir(), storages.getDownloadDir(), storages.getThumbsDir());
    }

    /**
     * 领取服务许可
     *
     * @param context  Android 系统上下文
     * @param sn       通用授权序列号
     * @param callback 领取服务许可回调接口
     */
    public void checkLicense(Context context, String sn, LicenseCallback callback) {
        // With a null context or callback, it returns without calling anything.
        if (context == null || callback == null) {
            return;
        }

        // Never starts a LicenseTask; it reports only what the verification table already holds
        // for this serial.
        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);
        SerialNumberVerificationDbHelper snvHelper = sqLitDbHelper.serialNumberVerificationHelper();
        snvHelper.prepare();

        SerialNumberVerification snv = snvHelper.findBySerialNumber(sn);

        if (snv == null) {
            callback.onLicenseNotFound();
            return;
        }

        // A stored row that is not valid ends in onLicenseNotValid, carrying the short form of its
        // stored result code.
        if (snv.isValid()) {
            callback.onLicenseRetrieved(snv.getSerialNumber(), snv.getChannel(), snv.getTotalCount(),
                    snv.getUsedCount(), snv.getVerifiedDate());
            return;
        }

        callback.onLicenseNotValid(LicenseVerificationResult.toShortString(snv.getResult()));
    }

    /**
     * 获取小米推送参与者ID。
     *
     * @param context Android系统上下文
     * @return 参与者ID
     */
    public List<String> getAliases(Context context) {
        return MiPushClient.getAllAlias(context);
    }

    /**
     * 清除旧版授权序列号。如果检查到存在名为 rhmo_sn_verification 的数据表，则丢弃该表并重新激活。
     *
     * @param context  非空 Android Activity 或 ApplicationContext
     */
    public void clearLegacyLicense(Context context){
        // Nothing happens when the legacy table is absent. When it exists, the database is closed
        // after the drop, before activate opens its own helper, and the activation outcome is
        // ignored.
        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);

        if (sqLitDbHelper.tableExists("rhmo_sn_verification")){
            SQLiteDatabase db = sqLitDbHelper.getWritableDatabase();
            // setTransactionSuccessful must come before endTransaction for the DROP to commit;
            // without it, endTransaction rolls the change back.
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS rhmo_sn_verification");
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

            activate(context, Product.OFFICE_ENT, new ActivationCallback() {
                @Override
                public void onActivation(boolean isSuccess) {

                }
            });
        }
    }

    /**
     * Resolves the PDF and WPS serial string resources by name at runtime and hands them to
     * activateWithSerials. When context is null, callback is called directly, so it must be
     * non-null then.
     */
    public void activate(Context context, Product product, ActivationCallback callback) {

        if (context != null) {
            AppCompatResource rs = AppCompatResourceImpl.of(context);
            String pdfSerialNumber = context.getString(rs.getStringResId("SDKPDFSerialNumber"));
            String wpsSerialNumber = context.getString(rs.getStringResId("SDKWPSSerialNumber"));
            activateWithSerials(context, product, pdfSerialNumber, wpsSerialNumber, callback);
        } else {
            callback.onActivation(false);
        }
    }

    /**
     * Replaces every stored serial row with this one set before verifying, so the latest
     * activation wins. When AppSerialNumbers reports itself empty, nothing is stored and the
     * callback gets false. product must be non-null because its name() is read.
     */
    public void activateWithSerials(Context context,
                                     Product product, String pdfSerial,
                                     String wpsSerial,
                                     ActivationCallback callback) {
        if (context != null) {
            AppSerialNumbers appSerialNumbers = new AppSerialNumbers();
            appSerialNumbers.setProduct(product.name());
            appSerialNumbers.setPdfSerialNumber(pdfSerial);
            appSerialNumbers.setWpsSerialNumber(wpsSerial);

            if (!appSerialNumbers.isEmpty()) {
                SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);
                SerialNumberDbHelper snHelper = sqLitDbHelper.serialNumberHelper();
                snHelper.deleteAll();
                snHelper.insert(appSerialNumbers);
                verifyLicense(context, appSerialNumbers, callback);

            } else {
                callback.onActivation(false);
            }
        } else {
            callback.onActivation(false);
        }
    }

    /**
     * appSerialNumbers is not passed to the task; it only decides whether the task starts. The
     * task uses a fresh runtime session and has broadcasting turned off.
     */
    public void verifyLicense(Context context, AppSerialNumbers appSerialNumbers, ActivationCallback callback) {

        if (context != null && !appSerialNumbers.isEmpty()) {
            LicenseTask task = new LicenseTask(context, new RuntimeSessionId());
            task.setBroadcastEnabled(false);
            // The listener is attached before checkStoredLicense, so a result delivered during
            // that call still arrives.
            task.setLicenseCallback(new LicenseVerificationCallback() {
                @Override
                public void onVerificationResult(SerialNumberVerification result) {
                    // With a null callback, the task still runs and its result is dropped.
                    if (callback != null) {
                        callback.onActivation(result.isValid());
                    }
                }
            });
            task.checkStoredLicense();
        } else {
            callback.onActivation(false);
        }
    }

    /**
     * Receives true only when verification yields a valid result; each early exit above reports
     * false.
     */
    public interface ActivationCallback {
        void onActivation(boolean isSuccess);
    }

    /**
     * 设置小米账号别名。
     *
     * @param context    Android上下文
     * @param newAlias   待绑定的新别名
     */
    public void setParticipant(Context context, String newAlias) {
        // Blank or null aliases are ignored. The untrimmed alias is stored under "participant",
        // overwriting any earlier one, and is then set on MiPush.
        if (newAlias != null && newAlias.trim().length() > 0) {
            SharedPreferences settings = context.getSharedPreferences("docflow_settings",
                    Context.MODE_PRIVATE);
            settings.edit().putString("participant", newAlias).apply();

            MiPushClient.setAlias(context, newAlias, null);
        }
    }

    /**
     * 获取设备标识码。
     *
     * @return 设备标识码
     */
    public String getDeviceId() {
        // Needs a context only to build AndroidDeviceInfo, so it borrows one from the first agent
        // the weak map yields. It returns null with no agents or when that agent has no context.
        int agentCount = getAgentCount();

        if (agentCount == 0) {
            return null;
        }

        DocumentsCompatAgent agent = agentsByContext.values().iterator().next();

        Context context = agent.getContext();
        if (context == null) {
            return null;
        }

        AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo(context);
        return deviceInfo.getDeviceInfoString();
    }

    /**
     * Looks the class up by getName(), the same key registerProvider stores.
     */
    public boolean isProviderRegistered(Context context, Class<? extends DocumentDataProvider> providerClass) {

        if (providerClass != null) {
            DocumentDataProviderDbHelper providerDbHelper = new SQLitDbHelper(context)
                    .dataProviderHelper();
            return providerDbHelper.findByName(providerClass.getName()) != null;
        }

        return false;
    }

    /**
     * Stores the class only if it instantiates and round-trips its own name through encode and
     * decode. An already stored name is skipped, so repeated registration adds no rows.
     */
    public void registerProvider(Context context, Class<? extends DocumentDataProvider> providerClass) {

        if (providerClass != null && canRoundTripProvider(providerClass)) {

            DocumentDataProviderDbHelper providerDbHelper = new SQLitDbHelper(context)
                    .dataProviderHelper();
            if (providerDbHelper.findByName(providerClass.getName()) != null) {
                return;
            }

            DocumentDataProviderImpl providerImpl = providerDbHelper.save(
                    new DocumentDataProviderImpl(providerClass.getName()));

            if (providerImpl.getId() > 0) {
                String msg = "文档加解密实现接口已注册: " + providerImpl.toString();
            }
        }
    }

    /**
     * 用提供者对其类名先加密再解密，检查结果是否与原文一致。
     */
    private boolean canRoundTripProvider(Class<? extends DocumentDataProvider> providerClass) {

        if (providerClass != null) {

            DocumentDataProvider provider;
            ByteArrayInputStream bis = null;
            ByteArrayOutputStream bos = null;

            try {
                // newInstance needs an accessible no-argument constructor. Any failure here or in
                // encoding lands in the catch and yields false.
                provider = providerClass.newInstance();
                // getCanonicalName gives the dotted form, e.g. a.b.Outer.Inner for a nested class,
                // while the stored key uses getName (a.b.Outer$Inner). This string serves only as
                // round-trip test data.
                String classNameStr = providerClass.getCanonicalName();
                // getBytes here and new String below both use the platform default charset, so the
                // comparison is symmetric.
                bis = new ByteArrayInputStream(classNameStr.getBytes());
                bos = new ByteArrayOutputStream();
                DocumentDataProviderUtils.encode(provider, bis, bos);

                // The encoded bytes are copied out before the streams are closed and replaced for
                // the decode pass.
                byte[] encoded = bos.toByteArray();
                bis.close();
                bos.close();

                bis = new ByteArrayInputStream(encoded);
                bos = new ByteArrayOutputStream();
                DocumentDataProviderUtils.decode(provider, bis, bos);
                return classNameStr.equals(new String(bos.toByteArray()));

            } catch (Exception e) {
                e.printStackTrace();

            } finally {

                // Closes whichever streams are current; closing byte-array streams again has no
                // effect.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ex) {

                    }
                }

                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException ex) {

                    }
                }
            }
        }

        return false;
    }

    /**
     * Each stored name is loaded with Class.forName. A name that fails to load is deleted from the
     * table as a side effect. A class that loads but does not implement DocumentDataProvider is
     * left out of the result but kept in the table.
     */
    public List<Class<? extends DocumentDataProvider>> getRegisteredProviders(Context context) {
        DocumentDataProviderDbHelper helper = new SQLitDbHelper(context).dataProviderHelper();

        List<Class<? extends DocumentDataProvider>> result = new ArrayList<>();
        List<DocumentDataProviderImpl> providers = helper.findAll();

        if (providers != null && !providers.isEmpty()) {

            for (DocumentDataProviderImpl provider : providers) {
                try {
                    Class<?> providerClass = Class.forName(provider.getProviderName());
                    if (DocumentDataProvider.class.isAssignableFrom(providerClass)) {
                        // The unchecked cast rests on the isAssignableFrom test just above.
                        result.add((Class<? extends DocumentDataProvider>) providerClass);
                    }
                } catch (Exception e) {
                    String msg = "文档加解密实现接口无效: " + provider.getProviderName();
                    helper.deleteByName(provider.getProviderName());
                }
            }
        }

        return result;
    }

    /**
     * 移除小米账号别名。
     *
     * @param context     Android上下文
     * @param oldAlias    移除的参与者ID
     */
    public void removeParticipant(Context context, String oldAlias) {
        // The stored participant is removed whatever alias is given, even one that differs from
        // it, and then the given alias is unset on MiPush.
        if (oldAlias != null && oldAlias.trim().length() > 0) {
            SharedPreferences settings = context.getSharedPreferences("docflow_settings",
                    Context.MODE_PRIVATE);
            settings.edit().remove("participant").apply();

            MiPushClient.unsetAlias(context, oldAlias, null);
        }
    }

    /**
     * 清除绑定的所有小米账号别名。
     *
     * @param context 包含执行上下文的环境变量
     */
    public void clearAliases(Context context) {
        // Each alias MiPush reports goes through removeParticipant, which clears the same stored
        // participant every time.
        List<String> aliases = getAliases(context);
        if (aliases != null && !aliases.isEmpty()) {
            for (String alias : aliases) {
                removeParticipant(context, alias);
            }
        }
    }

    /**
     * Removing a null or unregistered callback does nothing.
     */
    public void removeInstanceCallback(InstanceCallback callback) {

        if (callback != null && instanceCallbacks.contains(callback)) {
            instanceCallbacks.remove(callback);
        }
    }

    /**
     * 删除文件。
     *
     * @param files 待删除文件。
     */
    private static void deleteFiles(File... files) {
        // Null entries are skipped, a folder's contents go first, and delete results are ignored.
        for (File file : files) {
            if (file != null) {
                if (file.isDirectory() && file.listFiles() != null) {
                    deleteFiles(file.listFiles());
                }
                file.delete();
            }
        }
    }

    /**
     * 获取移动文档SDK实例。
     *
     * @return  移动文档SDK实例
     */
    public DocumentsCompatAgent getSdkAgent(Context context) {
        // Calls through getInstance, which is this same object, and so creates new agents with the
        // NATIVE origin.
        return getInstance().createNativeAgent(context);
    }

    /**
     * 获取移动文档SDK实例。
     *
     * @return  移动文档SDK实例
     *
     * @deprecated 方法 DocumentsCompatAgent.newInstance(Context context) 已过时。
     *              请使用 DocumentsCompatAgent.newSDKInstance(Context context)！
     */
    @Deprecated
    public DocumentsCompatAgent newAgent(Context context) {
        // Logs at error level on every call, then behaves exactly like getSdkAgent.
        Log.e(logTag, "方法 DocumentsCompatAgent.newInstance(Context context) 已过时。"
                + "请使用 DocumentsCompatAgent.newSDKInstance(Context context)！");
        return getSdkAgent(context);
    }
}
