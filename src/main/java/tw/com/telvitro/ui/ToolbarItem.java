/*
 * Holds one toolbar entry: title, summary, normal and active icons, and an int code. Only the
 * getters are public, so from outside the class the values are fixed once the constructor has run.
 */
package tw.com.telvitro.ui;

import android.graphics.drawable.Drawable;

public final class ToolbarItem {
	
		private String title;
		private String summary;
		private Drawable icon;
		private Drawable activeIcon;
		private int code;


		public ToolbarItem(String title, String summary, Drawable icon, Drawable activeIcon, int code){			
			this.title = "";
			this.summary = "";			
			
			// The empty-string defaults just above are replaced here, so a null title or summary
			// is stored as null.
			this.title = title;
			this.summary = summary;
			this.icon = icon;
			this.activeIcon = activeIcon;
			this.code = code;
		}		
		
		
		private void setCode(int code) {
			this.code = code;
		}

		private void setIcon(Drawable icon) {
			this.icon = icon;
		}

		private void setTitle(String title) {
			this.title = title;
		}

		private void setActiveIcon(Drawable activeIcon) {
			this.activeIcon = activeIcon;
		}


		private void setSummary(String summary) {
			this.summary = summary;
		}
		

		public final String getTitle() {
			return title;
		}

		public final String getSummary() {
			return summary;
		}

		public final Drawable getIcon() {
			return icon;
		}

		public final Drawable getActiveIcon() {
			return activeIcon;
		}


		public final int getCode() {
			return code;
		}


		


	
}
