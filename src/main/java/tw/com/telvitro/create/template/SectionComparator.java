/*
 * Orders Sections by ascending weight for Template.getSortedSections; e.g., weights 10 and 25 give
 * -15, so the weight-10 section comes first, and equal weights compare as 0.
 */
package tw.com.telvitro.create.template;

import java.util.Comparator;

/**
 * <p>
 * 依 weight 由小到大排序 {@link Section}
 * </p>
 */
final class SectionComparator implements Comparator {

	private static int compareWeights(Section section1, Section section2) {
		return section1.weight - section2.weight;
	}

	@Override
	public int compare(Object object1, Object object2) {
		Section section1 = (Section) object1;
		Section section2 = (Section) object2;
		return compareWeights(section1, section2);
	}

}
