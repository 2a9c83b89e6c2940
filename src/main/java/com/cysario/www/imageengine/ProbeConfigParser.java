/*
 * Reads probe, exam, image and PW settings from UTF-8 XML with a pull parser. Each parse method
 * walks the events once. The start of a container tag creates a fresh object, and child start tags
 * are read with nextText into that object. In the two list parsers, the container's end tag
 * appends the object and clears it. Child tags met while no object is open are skipped. The
 * instance read methods only delegate to the static parse methods.
 */
package com.cysario.www.imageengine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProbeConfigParser {

	public ProbeConfigParser() {
	}

	public ArrayList<ProbeItem> readProbeInfos(InputStream inStream) throws IOException, XmlPullParserException  {
		return parseProbeInfos(inStream);
	}

	public ArrayList<BodyPartsInfo> readExamInfos(InputStream inStream) throws IOException, XmlPullParserException  {
		return parseExamInfos(inStream);
	}

	public ImageParamInfo readImageParams(InputStream inStream) throws IOException, XmlPullParserException  {
		return parseImageParams(inStream);
	}

    public PWParamInfo readPwParams(InputStream inStream) throws IOException, XmlPullParserException  {
        return parsePwParams(inStream);
    }

	/**
	 * getEventType starts at START_DOCUMENT, so the list exists before any tag, and a document
	 * without ProbeInfo yields an empty list. Mapping: ProberName to name, ProberFrequency to
	 * alias, ProberShowName to path, ProberCanShow to remark.
	 */
	public static ArrayList<ProbeItem> parseProbeInfos(InputStream xmlStream) throws IOException, XmlPullParserException  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(xmlStream, "UTF-8");
		int eventType = parser.getEventType();
		ArrayList<ProbeItem> probeInfo = null;
		ProbeItem probItem = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType){
			case XmlPullParser.START_DOCUMENT:
				probeInfo = new ArrayList<ProbeItem>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("ProbeInfo")){
					probItem = new ProbeItem();
				}
				// nextText consumes the child's text and leaves the parser on the child's end tag.
				// The following next call moves past it, so the END_TAG case never sees child
				// tags.
				if (probItem != null){
					if (name.equals("ProberName")){
						probItem.setName(parser.nextText());
					}
					if (name.equals("ProberFrequency")){
						probItem.setAlias(parser.nextText());
					}
					if (name.equals("ProberShowName")){
						probItem.setPath(parser.nextText());
					}
					if (name.equals("ProberCanShow")){
						probItem.setRemark(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("ProbeInfo")){
					// Clearing the item means child tags after this end tag and before the next
					// ProbeInfo are ignored.
					probeInfo.add(probItem);
					probItem = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return probeInfo;
	}

	/**
	 * Same shape as parseProbeInfos, but for ExamInfo entries. ExamName_ZH and ExamName_EN give
	 * the two names that getExamName in MyApplication compares. ExamNameCanShow and
	 * ProberFrequency are also read.
	 */
	public static ArrayList<BodyPartsInfo> parseExamInfos(InputStream xmlStream) throws IOException, XmlPullParserException  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(xmlStream, "UTF-8");
		int eventType = parser.getEventType();
		ArrayList<BodyPartsInfo> examInfo = null;
		BodyPartsInfo bodyItem = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType){
			case XmlPullParser.START_DOCUMENT:
				examInfo = new ArrayList<BodyPartsInfo>();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (parser.getName().equals("ExamInfoList")){}
				if (name.equals("ExamInfo")){
					bodyItem = new BodyPartsInfo();
				}
				if (bodyItem != null){
					if (name.equals("ExamName_ZH")){
						bodyItem.setExamNameZh(parser.nextText());
					}
					if (name.equals("ExamName_EN")){
						bodyItem.setExamNameEn(parser.nextText());
					}
					if (name.equals("ExamNameCanShow")){
						bodyItem.setExamNameCanShow(parser.nextText());
					}
					if (name.equals("ProberFrequency")){
						bodyItem.setFrequency(parser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("ExamInfo")){
					// Completed entries are appended in document order, so repeated exams are kept
					// as separate items.
					examInfo.add(bodyItem);
					bodyItem = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return examInfo;
	}
	
	/**
	 * Returns one object, or null when no ImageParamConfig tag appears. A second ImageParamConfig
	 * replaces the first object, and values already read into it are lost.
	 */
	public static ImageParamInfo parseImageParams(InputStream xmlStream) throws IOException, XmlPullParserException  {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(xmlStream, "UTF-8");
		int eventType = parser.getEventType();
		ImageParamInfo imageParam = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("ImageParamConfig")){
					imageParam = new ImageParamInfo();
				}
				if (imageParam != null){
					if (name.equals("GainLevel")){
						// Integer.parseInt throws NumberFormatException on any text that is not a
						// bare decimal integer, including padded text, and the exception leaves
						// this method. ImageEnhancementLevel, CorrelationLevel, GrayLevel and
						// PseudocolorLevel feed SRI, persistence, gray map and colorize map.
						imageParam.setGain(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("DepthLevel")){
						imageParam.setDepth(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("DynamicRange")){
						imageParam.setDR(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("ImageEnhancementLevel")){
						imageParam.setSRI(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("CorrelationLevel")){
						imageParam.setPersistence(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("GrayLevel")){
						imageParam.setGrayMap(Integer.parseInt(parser.nextText()));
					}
					if (name.equals("PseudocolorLevel")){
						imageParam.setColorizeMap(Integer.parseInt(parser.nextText()));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("ImageParamConfig")){
				}
				break;
			}
			eventType = parser.next();
		}
		return imageParam;
	}

    /**
     * Mirrors parseImageParams for a PWParamConfig block and returns null when that tag is absent.
     * GainLevel and DynamicRange share names with the image tags, but here they go to the PW
     * setters.
     */
    public static PWParamInfo parsePwParams(InputStream xmlStream) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(xmlStream, "UTF-8");
        int eventType = parser.getEventType();
        PWParamInfo pwParam = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("PWParamConfig")){
                        pwParam = new PWParamInfo();
                    }
                    if (pwParam != null){
                        if (name.equals("GainLevel")){
                            pwParam.setPwGain(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("DynamicRange")){
                            pwParam.setPwDr(Integer.parseInt(parser.nextText()));
                        }
                        // Parsed the same way, so non-numeric text throws NumberFormatException to
                        // the caller.
                        if (name.equals("PRFLevel")){
                            pwParam.setPwPrf(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("BaseLineLevel")){
                            pwParam.setPwBaseline(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("WallLevel")){
                            pwParam.setPwWallFilter(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("Angle")){
                            pwParam.setPwAngle(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("TimeScale")){
                            pwParam.setPwTimeScale(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("LaunchDeflectionAngle")){
                            pwParam.setPwLaunchDeflection(Integer.parseInt(parser.nextText()));
                        }
                        if (name.equals("SamplingVolume")){
                            pwParam.setPwSamplingVolume(Integer.parseInt(parser.nextText()));
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("ImageParamConfig")){
                    }
                    break;
            }
            eventType = parser.next();
        }
        return pwParam;
    }

}
