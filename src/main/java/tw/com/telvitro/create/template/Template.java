/*
 * Base for templates: holds the sections in a list in insertion order and in a map keyed by
 * mimetype, plus a ready state. Subclasses add sections in populate and end it with markReady.
 * ensureBuilt runs populate only while the template is not ready, so the sections are built once.
 * getSortedSections sorts the shared list in place by weight and returns it, so the insertion
 * order is lost from then on.
 */
package tw.com.telvitro.create.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 範本
 */
public abstract class Template {

	private static int defaultState = 1;
	private static Comparator sectionOrder = new SectionComparator();

	/** 范本类别 */
	public String templateType = null;

	/** 準備狀態 */
	private int readyState = 0;
	
	/** 區段列表 */
	private ArrayList sections = new ArrayList();
	/**
	 * A second addSection with the same mimetype keeps both sections in the list, but this map
	 * then points only to the newer one.
	 */
	private HashMap sectionsByType = new HashMap();

	/**
	 * 重置所有舊範本資料
	 */
	private synchronized void reset() {
		sections.clear();
		sectionsByType.clear();

		readyState = 0;
	}

	public Section getSection(String mimeType) {
		return (Section) sectionsByType.get(mimeType);
	}
	
	public Section addSection(Section section) {
		sections.add(section);
		sectionsByType.put(section.mimeType, section);
		return section;
	}
	
	protected abstract void populate();

	
	public synchronized boolean isReady() {
		return this.readyState > 0;
	}
	
	/**
	 * Any positive state counts as ready in isReady.
	 */
	public void markReady() {
		readyState = 1;
	}

	/**
	 * 確認範本已產生
	 */
	public synchronized void ensureBuilt() {
		if (!isReady()) {
			populate();
		}
	}

	/**
	 * 依顯示順序排序後返回區段列表
	 */
	public ArrayList getSortedSections() {
		// Collections.sort is stable, so sections of equal weight keep their insertion order.
		Collections.sort(sections, sectionOrder);
		return sections;
	}

}
