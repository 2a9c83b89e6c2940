/*
 * Reads an XML file from the app assets and builds a map from each named Body element to the
 * zero-based indices of the Item elements under it, then wraps that map in a NoteBodyMark.
 * collectBodies walks the whole element tree, and on each Body with a Name attribute it hands the
 * direct children to collectItems, which descends only through Item elements. The map keeps the
 * order in which Body names are first seen.
 */
package com.cysario.www.imageengine;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.note.body.NoteBodyMark;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ItemMapParser {
    public static NoteBodyMark parse(String xml) throws IOException, DocumentException {
        SAXReader reader = new SAXReader();
        // 不加载外部实体
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        // The argument is an asset path, not XML text; a missing asset raises IOException.
        Document document = reader.read(MyApplication.getAppContext().getAssets().open(xml));
        LinkedHashMap<String, ArrayList<Integer>> bodyMaps = new LinkedHashMap<>();
        collectBodies(document.getRootElement(), bodyMaps);
        return new NoteBodyMark(bodyMaps);
    }

    private static void collectBodies(Element root, LinkedHashMap<String, ArrayList<Integer>> bodyMarks) {
        if (root.getName().equals("Body")) {
            ArrayList<Integer> items = new ArrayList<>();
            List<Attribute> attributes = root.attributes();
            String bodyName = null;
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attribute = (Attribute) attributes.get(i);
                String name = attribute.getName();
                String data = attribute.getValue();
                if ("Name".equals(name)) {
                    bodyName = data;
                    Iterator iter = root.elementIterator();
                    while (iter.hasNext()) {
                        Element ie = (Element) iter.next();
                        collectItems(ie, items);
                    }
                    // A repeated Body name replaces the earlier list but keeps its first position
                    // in the map; a Body without Name adds nothing.
                    bodyMarks.put(bodyName, items);
                }
            }
        }
        // Recursion continues below every element, so Body elements nested inside other elements
        // or inside a Body get entries of their own.
        Iterator iter = root.elementIterator();
        while (iter.hasNext()) {
            Element bodyElement = (Element) iter.next();
            collectBodies(bodyElement, bodyMarks);
        }
    }

    private static void collectItems(Element e, ArrayList<Integer> items) {
        // Non-Item elements stop the descent, so Items under a nested Body are not added to the
        // outer Body's list.
        if (e.getName().equals("Item")) {
            List<Attribute> attributes = e.attributes();
            for (int i = 0; i < attributes.size(); i++) {
                Attribute attribute = (Attribute) attributes.get(i);
                String str = attribute.getName();
                String data = attribute.getValue();
                if ("key".equals(str)) {
                    // 配置文件中的编号从1开始，列表中的索引从0开始
                    items.add(Integer.valueOf(Integer.valueOf(data).intValue() - 1));
                }
            }

            Iterator iter = e.elementIterator();
            while (iter.hasNext()) {
                Element ie = (Element) iter.next();
                collectItems(ie, items);
            }
        }
    }
}
