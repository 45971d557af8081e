/*
 * File chooser filter that keeps directories visible for browsing and otherwise shows only common
 * raster image files, judged by the extension ParsedNumber.fileExtension returns.
 */
package zendetro.ballistics;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class TallyImageFileFilter extends FileFilter {	

	//=============================== コンストラクタ

	public TallyImageFileFilter( TargetChartFrame owner) {

	}


	//=============================== FileFilterの実装

	@Override
	public final boolean accept( File f) {

		if( f.isDirectory()) {
			return true;

	    } else {
			String ext;
			if(( ext= ParsedNumber.fileExtension( f)) != null) {

        		// Seven extensions are accepted, with tif and tiff, and jpg and jpeg, each listed
        		// in both spellings; any other extension, or a null one, falls through to false.
        		if( ext.equals( "tiff") || ext.equals( "tif") || ext.equals( "gif") || ext.equals( "jpeg") || ext.equals( "jpg")
                	|| ext.equals( "png") || ext.equals( "bmp"))
        			return true;
        	}

        	return false;
		}
	}

    @Override
    public final String getDescription() {
		return "イメージファイルだけ表示";
	}

}
