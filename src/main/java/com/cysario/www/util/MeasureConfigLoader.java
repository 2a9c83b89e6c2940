/*
 * Loads the measurement configuration, a SpecialMeasureInfo holding OB and MQE lists of measure
 * groups. getMeasureConfig prefers the JSON saved under the BOBS preference. Otherwise it falls
 * back to loadDefaultConfig, which parses two asset XML files through readMeasureItems and
 * parseElement and saves the result as JSON. The result is shared through MyApplication's measure
 * info, which getMeasureConfig and loadDefaultConfig both set and loadDefaultConfig also reads
 * back.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem.MeasureAuthors;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem.MeasureAuthors.AuthorInfo;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem.SubItemList;
import com.cysario.www.measure.SpecialMeasureInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MeasureConfigLoader {

    private static int retryCount = 0;
    private static int dataIndex = 0;
    static double maxRange = 0;
    static double minRange = 0;

    private static double scaleFactor = 0;
    private static boolean loaded = false;
    private static double offsetValue = 0;
    private static double depthValue = 0;

    /**
     * Cached JSON is reused only when its stored special count equals the static
     * SpecialMeasureInfo.specialCount. For example, a cached 3 against a current 4 rebuilds from
     * XML, so changing that constant invalidates every saved config. Any exception while reading,
     * such as malformed JSON, also rebuilds.
     */
    public static SpecialMeasureInfo getMeasureConfig() {

        SpecialMeasureInfo bobs = null;
        try {
            String bobsSettingStr = SharedPrefs.getBobsSetting();

            if (!TextUtils.isEmpty(bobsSettingStr)) {
                Gson gson = new Gson();
                bobs = gson.fromJson(bobsSettingStr, SpecialMeasureInfo.class);

                if (SpecialMeasureInfo.specialCount != bobs.getSpecialCount()) {
                    bobs = loadDefaultConfig();
                }

            } else {

                bobs = loadDefaultConfig();  // 本地json字符串为空，重新加载生成

            }
        } catch (Exception e) {
            e.printStackTrace();

            // 捕获文件损坏等异常， 重新加载xml生产Config 文件
            try {
                bobs = loadDefaultConfig();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        // Publishes the returned value through MyApplication on every path, including after the
        // fallbacks.
        MyApplication.setMeasureInfo(bobs);
        return bobs;

    }


    /**
     * Rebuilds from the XML assets into MyApplication, then saves whatever MyApplication holds as
     * JSON and sets the B setting to "OB". If the XML build throws, the exception is only printed,
     * so the info MyApplication already held is what gets saved and returned.
     */
    public static SpecialMeasureInfo loadDefaultConfig() {
        try {
            MyApplication.setMeasureInfo(buildConfigFromXml());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载完之后，存储到本地。


        Gson gson = new Gson();
        // Serialized from MyApplication rather than from a local variable, so the saved JSON
        // matches what the getter returns below.
        String json = gson.toJson(MyApplication.getMeasureInfo());
        SharedPrefs.setBobsSetting(json);
        SharedPrefs.setBSetting("OB");

        return MyApplication.getMeasureInfo();

    }

    /**
     * 从Assets 目录下的 xml 文件中读取解析生成测量配置
     *
     * @throws IOException
     * @throws DocumentException
     */
    public static SpecialMeasureInfo buildConfigFromXml() throws IOException, DocumentException {

        SpecialMeasureInfo specialMeasureInfo = new SpecialMeasureInfo();
        // Stamps the current special count so that getMeasureConfig accepts this config when it
        // later reads it back from the cache.
        specialMeasureInfo.setSpecialCount(SpecialMeasureInfo.specialCount);

        // OB and MQE are parsed separately, each into its own group list. A failure in either file
        // propagates, and the half-built config is dropped.
        specialMeasureInfo.setObMeasures(readMeasureItems("OB/OB.xml"));
        specialMeasureInfo.setMqeMeasures(readMeasureItems("MQE/MQE.xml"));

        LogUtils.logWarn("ContentValues", "getInof-------------: " + specialMeasureInfo.getObMeasures().toString());
        LogUtils.logWarn("ContentValues", "getInof-------------: " + specialMeasureInfo.getMqeMeasures().toString());
        return specialMeasureInfo;
    }


    /**
     * A missing asset raises IOException and malformed XML raises DocumentException, and both pass
     * to the caller.
     */
    public static ArrayList<OBMeasureGroup> readMeasureItems(String filePath) throws IOException, DocumentException {

        InputStream assetsPath = MyApplication.getAppContext().getAssets().open(filePath);
        SAXReader reader = new SAXReader();
        Document document = reader.read(assetsPath);

        ArrayList<OBMeasureGroup> oBMeasureGroups = new ArrayList<OBMeasureGroup>();

        parseElement(document.getRootElement(), oBMeasureGroups);

        return oBMeasureGroups;
    }

    /**
     * 用于递归解析xml
     *
     * @param el
     */
    private static void parseElement(Element el, ArrayList<OBMeasureGroup> oBMeasureGroups) {

        // Walks the tree depth-first in document order, handling each element before its children.
        // It builds state by appending to the last group and that group's last item, so only order
        // matters. Example: group G holds item A, A contains sub item B, then MeasureAuthors with
        // one AuthorInfo after B. This yields G = [A, B] with the author attached to B, because B
        // was appended last.
        String name = el.getName();
        if (name.equals("SelectedMeasureItems")) {
            // Each group starts empty, and items found later in document order go to the most
            // recently created group.
            OBMeasureGroup oBMeasureGroup = new OBMeasureGroup(new ArrayList<OBSelectedItem>());

            for (Iterator<Attribute> it = el.attributes().iterator(); it.hasNext(); ) {
                Attribute attribute = it.next();
                String attributeName = attribute.getName();
                String attributeValue = attribute.getValue();

                // Unrecognised attribute names are skipped, here and in the other branches, and
                // this method leaves those fields unset.
                if (attributeName.equals("MeasureKind")) {
                    oBMeasureGroup.setMeasureKindCode(attributeValue);
                } else if (attributeName.equals("MeasureKinZH")) {
                    oBMeasureGroup.setMeasureKindZH(attributeValue);
                } else if (attributeName.equals("MeasureKinEN")) {
                    oBMeasureGroup.setMeasureKindEN(attributeValue);
                }

            }
            oBMeasureGroups.add(oBMeasureGroup);
        } else if (name.equals("OB_SelectedMeasureItem") || name.equals("OB_MeasureSubItem")) {
            OBSelectedItem selectedItem = new OBSelectedItem();
            for (Iterator<Attribute> it = el.attributes().iterator(); it.hasNext(); ) {
                Attribute attribute = it.next();
                String attributeName = attribute.getName();
                String attributeValue = attribute.getValue();
                if (attributeName.equals("Index")) {    //index
                    selectedItem.index = attributeValue;
                } else if (attributeName.equals("Name")) {  //name
                    selectedItem.name = attributeValue;
                } else if (attributeName.equals("Name_ZH")) {   //name_ch
                    selectedItem.nameZH = attributeValue;
                } else if (attributeName.equals("Name_EN")) {   //name_en
                    selectedItem.measureNameEN = attributeValue;
                } else if (attributeName.equals("MeasureMethod")) { //测量方式
                    selectedItem.measureMethod = attributeValue;
                } else if (attributeName.equals("SelectedPath")) {  //测量路径
                    selectedItem.selectedPath = attributeValue;
                } else if (attributeName.equals("SelectedAuthor")) {    //测量作者
                    // Both the selected author and the author name come from this one attribute.
                    selectedItem.selectedAuthor = attributeValue;
                    selectedItem.authorName = attributeValue;
                } else if (attributeName.equals("UseMode")) {   //测量模式
                    selectedItem.useMode = attributeValue;
                }
            }
            // Requires an earlier SelectedMeasureItems element. With no group yet, size() - 1 is
            // -1, so get throws IndexOutOfBoundsException and the whole parse aborts.
            oBMeasureGroups.get(oBMeasureGroups.size() - 1).selectedItems.add(selectedItem);
        } else if (name.equals("MeasureAuthors")) {
            List<OBSelectedItem> selectedItems = oBMeasureGroups.get(oBMeasureGroups.size() - 1).selectedItems;
            OBSelectedItem oBSelectedItem = selectedItems.get(selectedItems.size() - 1);
            // Puts fresh empty lists on the last item, so a second MeasureAuthors on the same item
            // discards the authors gathered before it. subItems is only created empty here, and no
            // branch of this method adds to it.
            oBSelectedItem.measureAuthors = new MeasureAuthors(new ArrayList<AuthorInfo>());
            oBSelectedItem.subItems = new SubItemList(new ArrayList<>());
        } else if (name.equals("AuthorInfo")) {
            List<OBSelectedItem> selectedItems = oBMeasureGroups.get(oBMeasureGroups.size() - 1).selectedItems;
            OBSelectedItem oBSelectedItem = selectedItems.get(selectedItems.size() - 1);
            // The last item must already have passed through the MeasureAuthors branch, so
            // AuthorInfo has to follow MeasureAuthors in document order.
            List<AuthorInfo> mAuthorInfo = oBSelectedItem.measureAuthors.authorInfos;
            AuthorInfo mauthor = new AuthorInfo();
            for (Iterator<Attribute> it = el.attributes().iterator(); it.hasNext(); ) {
                Attribute attribute = it.next();
                String attributeName = attribute.getName();
                String attributeValue = attribute.getValue();
                if (attributeName.equals("Author")) {
                    mauthor.authorNameEn = attributeValue;
                } else if (attributeName.equals("Path")) {
                    mauthor.path = attributeValue;
                }
            }
            mAuthorInfo.add(mauthor);
        }

        // Recurses into every child whether or not this element was recognised, so wrapper
        // elements with other names are passed through.
        Iterator<?> it = el.elementIterator();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            parseElement(e, oBMeasureGroups);
        }
    }
}
