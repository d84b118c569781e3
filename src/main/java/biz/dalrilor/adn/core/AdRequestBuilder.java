/*
 * Assembles the JSON body of an ad request for one ad space key. The constructor resolves the
 * device interface from the DeviceInfoManager registered for the context and key. init then
 * supplies the configs, the sensor snapshot and the tags, and it must run before buildRequestJson,
 * which returns an empty string while either config is null. buildRequestJson builds an
 * AdRequestModel tree through the build methods: a context made of app, context extras, device,
 * regs and user, plus one ad item with its spec and sensor extras. When
 * initConfig.isPersonalRecommend is false, the OAID fields are blanked, geo is left out and
 * trackingLimit is 1.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.local.AppInstallModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.AdRequestModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.ReqContextModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.app.ReqAppModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.dev.ReqDeviceModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.dev.ext.ReqDeviceExtModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.dev.geo.ReqDeviceGeoModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.ext.ReqContextExtModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.ext.install.ReqAppInstallModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.reg.ReqRegsModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.ctx.user.ReqUserModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.item.ReqItemModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.item.spec.ReqSpecModel;
import biz.dalrilor.adn.ad.model.impl.req.ad.root.item.spec.ext.ReqSpecExtModel;
import biz.dalrilor.adn.ad.publish.ASNPInitConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import xyz.calretra.common.v2.dev.DeviceInfoConstants;
import xyz.calretra.common.v2.dev.IDeviceInterface;
import xyz.calretra.common.v2.dev.info.PackageUtil;
import xyz.calretra.common.v2.location.ILocation;
import xyz.calretra.common.v2.location.LocationManager;
import xyz.calretra.common.v2.tool.json.JsonUtil;

public class AdRequestBuilder implements JsonRequestBuilder
{
    public final Context context;
    public final String adSpaceKey;
    /**
     * Null until init runs; while it is null, the item timeout, ad count and space id fall back to
     * defaults.
     */
    public AdConfig2 requestConfig;
    public ASNPInitConfig initConfig;
    public IDeviceInterface deviceInterface;
    public String extraTag;
    /**
     * Passed to the header info store when the spec extras are built.
     */
    public RequestBuilder sensorSnapshot;
    public String spaceTag;

    public AdRequestBuilder(Context context, String adSpaceKey)
    {
        this.context = context;
        this.adSpaceKey = adSpaceKey;
        DeviceInfoManager deviceInfoManager = (DeviceInfoManager) ManagerRegistry.getInstance()
                .getSingleInstance(context, adSpaceKey);
        // If no manager is registered, deviceInterface stays null and buildDeviceExt returns null
        // for the device extras.
        if (null != deviceInfoManager)
        {
            deviceInterface = deviceInfoManager.getDeviceInterface();
        }
    }

    /**
     * Sets all five request inputs at once; buildRequestJson needs requestConfig and initConfig
     * from here.
     */
    public void init(AdConfig2 config, ASNPInitConfig initConfig, RequestBuilder sensorSnapshot, String extraTag, String spaceTag) {
        this.requestConfig = config;
        this.initConfig = initConfig;
        this.extraTag = extraTag;
        this.sensorSnapshot = sensorSnapshot;
        this.spaceTag = spaceTag;
    }

    public final ReqContextExtModel buildContextExt()
    {
        ReqContextExtModel contextExtModel = new ReqContextExtModel();
        contextExtModel.setAppInstallList(buildAppInstallList(initConfig.isPersonalRecommend()));
        ExtInfo extInfo = (ExtInfo) ExtInfoRegistry.getInstance().getSingleInstance(context, adSpaceKey);
        // extId defaults to "0" when no ExtInfo is registered or its id is empty.
        String extId = "0";
        if (null != extInfo)
        {
            String id = extInfo.getExtId();
            if (!TextUtils.isEmpty(id))
            {
                extId = id;
            }
        }
        contextExtModel.setExtId(extId);
        // mergeTag falls back to "0" when there is no init config.
        contextExtModel.setMergeTag(null == initConfig ? "0" : initConfig.getMergeTag());
        return contextExtModel;
    }

    public final ReqAppModel buildAppModel()
    {
        ReqAppModel reqAppModel = new ReqAppModel();
        // appId falls back to an empty string when there is no init config.
        reqAppModel.setAppId(null == initConfig ? "" : initConfig.getAppId());
        reqAppModel.setPackageName(context.getPackageName());
        reqAppModel.setInstallDate(PackageUtil.getAppInstallDate(context));
        reqAppModel.setAppName(PackageUtil.getAppName(context));
        reqAppModel.setLastUpdateTime(PackageUtil.getAppLastUpdateTime(context));
        reqAppModel.setVersionName(PackageUtil.getAppVersionName(context));
        return reqAppModel;
    }

    public final ReqContextModel buildContextModel()
    {
        // Each sub-model is built fresh on every call, so state read from registries and managers
        // is current as of that call.
        ReqContextModel contextModel = new ReqContextModel();
        contextModel.setApp(buildAppModel());
        contextModel.setContextExt(buildContextExt());
        contextModel.setDevice(buildDeviceModel());
        contextModel.setRegs(buildRegsModel());
        contextModel.setUser(buildUserModel());
        return contextModel;
    }

    public final ReqDeviceModel buildDeviceModel()
    {
        ReqDeviceModel reqDeviceModel = new ReqDeviceModel(deviceInterface);
        reqDeviceModel.setDeviceExt(buildDeviceExt(deviceInterface));
        // Location may be fetched only when the init config allows both location updates and
        // personal recommendation; the result is passed to getLastKnownLocation.
        boolean canGetLocation = (null != initConfig && initConfig.canUpdateLocation()
                && initConfig.isPersonalRecommend());
        ILocation location = LocationManager.getInstance().getSingleInstance(context, adSpaceKey)
                .getLastKnownLocation(canGetLocation);
        // Geo is attached only when a location came back and personal recommendation is on.
        if (null != location && initConfig.isPersonalRecommend())
        {
            reqDeviceModel.setGeo(new ReqDeviceGeoModel(location));
        }
        // trackingLimit is 0 with personal recommendation and 1 otherwise, including when there is
        // no init config.
        if (null != initConfig && initConfig.isPersonalRecommend())
        {
            reqDeviceModel.setTrackingLimit(0);
        }
        else
        {
            reqDeviceModel.setTrackingLimit(1);
        }
        return reqDeviceModel;
    }

    public final List<ReqItemModel> buildItemList()
    {
        List<ReqItemModel> list = new ArrayList<>();
        // With no init config the list is empty; otherwise it holds exactly one item of type 1.
        if (null != initConfig)
        {
            ReqItemModel reqItemModel = new ReqItemModel();
            reqItemModel.setType(1);
            // Defaults when requestConfig is null: a 5000 ms timeout and 1 ad.
            reqItemModel.setTimeoutMillis(null == requestConfig ? 5000L : requestConfig.getTimeoutMillion());
            reqItemModel.setAdCount(null == requestConfig ? 1 : requestConfig.getAdCount());
            reqItemModel.setSpec(buildSpecModel());
            list.add(reqItemModel);
        }
        return list;
    }

    public final ReqRegsModel buildRegsModel()
    {
        ReqRegsModel regsModel = new ReqRegsModel();
        // Consent values are copied only when an init config exists; otherwise the model keeps its
        // own defaults.
        if (null != initConfig)
        {
            regsModel.setCcpa(initConfig.getCCPAAuthorise());
            regsModel.setCoppa(initConfig.getCOPPAAuthorise());
            regsModel.setGdpr(initConfig.getGDPRAuthorise());
        }
        return regsModel;
    }

    public final ReqUserModel buildUserModel()
    {
        ReqUserModel reqUserModel = new ReqUserModel();
        reqUserModel.setUserId(null == initConfig ? "" : initConfig.getUserId());
        reqUserModel.setOptionFields(buildOptionFields(initConfig));
        // The support flags are inverted: 0 means allowed and 1 means not allowed or no config;
        // for example, isSupportSensor() true gives sensorSupport 0.
        reqUserModel.setSensorSupport(null != initConfig && initConfig.isSupportSensor() ? 0 : 1);
        reqUserModel.setLocationSupport(null != initConfig && initConfig.canUpdateLocation() ? 0 : 1);
        reqUserModel.setAndroidIdSupport(null != initConfig && initConfig.canUseAndroidID() ? 0 : 1);
        reqUserModel.setOaidSupport(null != initConfig && initConfig.isCanGatherOAID() ? 0 : 1);
        reqUserModel.setAppListSupport(null != initConfig && initConfig.isCanUseAppList() ? 0 : 1);
        return reqUserModel;
    }

    public final ReqSpecExtModel buildSensorSpec()
    {
        ReqSpecExtModel reqSpecExtModel = new ReqSpecExtModel();
        HeaderInfoStore headerInfoStore = (HeaderInfoStore) HeaderInfo.getInstance()
                .getSingleInstance(context, adSpaceKey);
        // Sensor info is looked up only when a header info store exists, so a missing store leaves
        // both header and sensor info unset.
        if (null != headerInfoStore)
        {
            reqSpecExtModel.setHeaderInfo(headerInfoStore.getHeaderInfo(sensorSnapshot));
            SensorInfo sensorInfo = (SensorInfo) SensorRegistry.getInstance().getSingleInstance(context, adSpaceKey);
            if (null != sensorInfo)
            {
                reqSpecExtModel.setSensorInfo(sensorInfo.getSensorInfo());
            }
        }
        return reqSpecExtModel;
    }

    public final ReqSpecModel buildSpecModel()
    {
        ReqSpecModel reqSpecModel = new ReqSpecModel();
        reqSpecModel.setExt(buildSensorSpec());
        reqSpecModel.setSpecInfo(DeviceSpecUtil.getSpecInfo());
        reqSpecModel.setSpecVersion(DeviceSpecUtil.getSpecVersion());
        // spaceTag comes from init and may be null if init was given null.
        reqSpecModel.setSpaceTag(spaceTag);
        // The space id is an empty string when there is no request config.
        reqSpecModel.setSpaceId(null == requestConfig ? "" : requestConfig.getSpaceID());
        return reqSpecModel;
    }

    @Override
    public String buildRequestJson()
    {
        // Both configs are required; without either, no request body is produced.
        if (null == requestConfig || null == initConfig)
        {
            return "";
        }
        AdRequestModel requestModel = new AdRequestModel();
        requestModel.setVersion(1);
        requestModel.setContext(buildContextModel());
        requestModel.setCurrency(initConfig.getCurrency());
        requestModel.setAdSpaceKey(adSpaceKey);
        requestModel.setExtraTag(extraTag);
        requestModel.setItemList(buildItemList());
        int countryCode = null != initConfig ? initConfig.getCountryCN() : null != deviceInterface ?
                deviceInterface.getCountryCN() : DeviceInfoConstants.CountryType.COUNTRY_CHINA_TYPE.getCode();
        requestModel.setCountryCode(countryCode);
        // testMode is 1 only when the init config marks the ad as a test ad.
        requestModel.setTestMode(null != initConfig && initConfig.isTestAd() ? 1 : 0);
        // The request-level timeout is fixed at 5000, separate from the per-item timeout taken
        // from requestConfig.
        requestModel.setTimeout(5000);
        return requestModel.toJsonString();
    }

    public final JSONArray buildOptionFields(ASNPInitConfig asnpInitConfig)
    {
        Map<String, String> optionFields = null == asnpInitConfig ? null : asnpInitConfig.getOptionFields();
        // A null config, a null map or an empty map gives an empty JSON array.
        if (null == optionFields || optionFields.isEmpty())
        {
            return JsonUtil.emptyJSONArray();
        }

        // Non-empty option fields are passed to JsonUtil.parseMap2JsonByKeys with the key names
        // "id" and "name".
        return JsonUtil.parseMap2JsonByKeys(optionFields, "id", "name");
    }

    public final ReqDeviceExtModel buildDeviceExt(IDeviceInterface deviceInterface)
    {
        // Returns null when there is no device interface, so the device model then carries no
        // extras.
        if (null != deviceInterface)
        {
            ReqDeviceExtModel reqDeviceExtModel = new ReqDeviceExtModel();
            reqDeviceExtModel.setAndroidId(deviceInterface.getAndroidID(initConfig.isPersonalRecommend()));
            reqDeviceExtModel.setDeviceName(deviceInterface.getDeviceName());
            reqDeviceExtModel.setFileMark(deviceInterface.getFileMark());
            reqDeviceExtModel.setPhysicalMemory(deviceInterface.getPhysicalMemory());
            reqDeviceExtModel.setDeviceUpdateMark(deviceInterface.getDeviceUpdateMark());
            reqDeviceExtModel.setHardDisk(deviceInterface.getHardDisk());
            reqDeviceExtModel.setDeviceAttr(DeviceSpecUtil.getDeviceAttr(context));
            reqDeviceExtModel.setHonorOaid(deviceInterface.getHonorOAID());
            reqDeviceExtModel.setDeveloperTag(deviceInterface.getDeveloperTag());
            reqDeviceExtModel.setPromptTag(deviceInterface.getPromptTag());
            reqDeviceExtModel.setOmeRomVersion(deviceInterface.getOMERomVersion());
            reqDeviceExtModel.setOemCoreVersion(deviceInterface.getOEMCoreVersion());
            reqDeviceExtModel.setOemStoreVersion(deviceInterface.getOEMStoreVersion());
            // OAID and custom OAID are sent only with personal recommendation; otherwise both are
            // empty strings.
            if (null != initConfig && initConfig.isPersonalRecommend())
            {
                reqDeviceExtModel.setOaid(deviceInterface.getOAID(initConfig.isPersonalRecommend()));
                reqDeviceExtModel.setCustomOaid(null == initConfig ? "" : initConfig.getCustomOAID());
            }
            else
            {
                reqDeviceExtModel.setOaid("");
                reqDeviceExtModel.setCustomOaid("");
            }
            // Deep-link info and extras are looked up for this ad space key.
            DeepLinkLauncher deepLinkLauncher = DeepLinkLauncher.getInstance(context);
            reqDeviceExtModel.setDeepLinkInfo(deepLinkLauncher.getDeepLinkInfo(context, adSpaceKey));
            reqDeviceExtModel.setDeepLinkVersion(deepLinkLauncher.getDeepLinkVersion());
            reqDeviceExtModel.setDeepLinkExtra(deepLinkLauncher.getDeepLinkExtra(adSpaceKey));
            return reqDeviceExtModel;
        }
        return null;
    }

    public final List<ReqAppInstallModel> buildAppInstallList(boolean isPersonalRecommend)
    {
        DeviceInfoManager deviceInfoManager = (DeviceInfoManager) ManagerRegistry.getInstance()
                .getSingleInstance(context, adSpaceKey);
        List<AppInstallModel> appInstallModelList = null == deviceInfoManager ? null
                : deviceInfoManager.getAppInstallList(isPersonalRecommend);
        // Returns null, not an empty list, when no manager is registered or it has no apps, so the
        // install list field stays null.
        if (null == appInstallModelList || appInstallModelList.isEmpty())
        {
            return null;
        }
        List<ReqAppInstallModel> reqAppInstallModelList = new ArrayList<>();
        // Each entry keeps only its package name, app name and version name, in the source order.
        for (AppInstallModel appInstallModel : appInstallModelList)
        {
            ReqAppInstallModel reqAppInstallModel = new ReqAppInstallModel();
            reqAppInstallModel.setPackageName(appInstallModel.getPackageName());
            reqAppInstallModel.setAppName(appInstallModel.getAppName());
            reqAppInstallModel.setVersionName(appInstallModel.getVersionName());
            reqAppInstallModelList.add(reqAppInstallModel);
        }
        return reqAppInstallModelList;
    }
}
