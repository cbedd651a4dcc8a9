package ksf.component;

import com.nttdocomo.ui.Image;

import java.util.Vector;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.fw.Distance;
import ksf.fw.ResManager;
import ksf.util.Str;
import ksf.util.VecUtil;

/**
 * A grid of rows and columns. Items is a Vector of Object[] rows, and a cell may hold a String
 * (one line per "\n"), an Image[] stacked vertically, or an Image. A_CELL_X and A_CELL_Y are
 * 1-based. rowHeights, disable and the multi-select codes use 0-based row indexes.
 */
public class KGrid extends KComponent {

    // Attribute Code
    public static final int A_COLUMNS_VISIBLE = 900;
    public static final int A_COLUMNS_COLOR   = 901;
    public static final int A_CELL_X          = 902;
    public static final int A_CELL_Y          = 903;
    public static final int A_ROW_SELECT      = 904;
    public static final int A_ROW_AUTORESIZE  = 905;

    // Property Code
    public static final int P_COLUMNS = 950;
    
    /**
     * Holds one height per item row and is filled by setItems. Scrolling in events and setFocus
     * reads it, so it must stay as long as items.
     */
    int[] rowHeights = null;
    Vector items = null;
    /**
     * Per-row flags indexed by 0-based row. A 1 marks a row that cannot be activated and is drawn
     * gray.
     */
    int[] disable = null;

    public KGrid(int x, int y, int width, int height) {
        // Basic Attribute--------------------------------------- 
        this.attribute(A_XPOS,          x);
        this.attribute(A_YPOS,          y);
        this.attribute(A_WIDTH,          width);
        this.attribute(A_HEIGHT,          height);
        this.attribute(A_BGCOLOR,          KGraphics.getRGB(255,255,255));              // background color
        this.attribute(A_BGCOLOR_ACTIVE,          KGraphics.getRGB(65,105,145));               // selected cell color
        this.attribute(A_COLUMNS_VISIBLE, 1);
        this.attribute(A_FORECOLOR,          KGraphics.getRGB(0,0,0));                    // text color
        this.attribute(A_FORECOLOR_ACTIVE,          KGraphics.getRGB(255,255,255));              // selected text color
        this.attribute(A_BORDER_COLOR,          KGraphics.getRGB(0, 0, 0));                  // for boundary grid line color
        this.attribute(A_COLUMNS_COLOR, KGraphics.getRGB(220,220,220));           // Column Title only
        this.attribute(A_CELL_X,     1);                                          // Current select column  (1....x)
        this.attribute(A_CELL_Y,     1);                                          // Current select row  (1....y), (1 ... getMaxRow() )
	this.attribute(A_ROW_SELECT, 0);                                          // 1:row selected mode .. cursor is only row selected
	this.attribute(A_MULTI_SELECT,0);                                                    // 1:simultaneous selection of several.
	this.attribute(A_ROW_AUTORESIZE, 1);
        this.attribute(A_TOPROW_INDEX, 1);                                                   // first visible row
        this.attribute(A_FONTSIZE,      KFont.SIZE_MEDIUM);
        // Property Attribute------------------------------------
        this.property(P_SELECTED_ITEM,  new Vector());              // Values Vector object is (KDataItem) object
    }

    /**
     * Replaces the rows and recomputes their heights. A null argument is ignored and keeps the
     * previous rows. Each call also empties the selection list in P_SELECTED_ITEM and clears every
     * disabled flag.
     */
    public void setItems(Vector items) {
       if(items==null) return;

       // The style must be set before the font height is read, since the base row height comes
       // from it.
       KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, attribute(A_FONTSIZE));
       ((Vector)property(P_SELECTED_ITEM)).removeAllElements();

       // Base row height is the font height plus 3 points above and below. A 12-point font gives
       // 18.
       int mRowHeight = ( KFont.property(KFont.FNT_HEIGHT,null) + (2*3));
       this.rowHeights = new int[items.size()];
       for(int i=0; i<items.size(); i++) {
           int maxCount = 1;
           Object[] row = (Object[])items.elementAt(i);
           // A null row keeps the base height.
           if(row==null) {rowHeights[i] = mRowHeight; continue;}
           for(int j=0; j<row.length; j++){
	      if( row[j] instanceof Image[]) { 
	         int count = ((Image[])row[j]).length;
	         if(maxCount<count) maxCount = count;
	      } else if(row[j] instanceof String) {
                  String str = (String)row[j];
                  if(str == null || str.length() == 0) continue;
	          int count = Str.strCount("\n", str)+1;
                  if(maxCount < count) maxCount = count;
	      }
           }
	   // A row is as tall as its largest line or image count. With base 18, a cell "a\nb\nc" has 3
	   // lines and gives 54.
	   this.rowHeights[i] = (mRowHeight * maxCount);  
       }
       
       // per-row disabled flags (1: disabled)
       disable = new int[items.size()];
       
       this.items = items;
   }

    /**
     * Paints the background, the title bar, and the rows from the first visible row down to the
     * bottom edge. It then fills the rest with white and draws the frame and focus border over the
     * content.
     */
    public void draw() {

        KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, attribute(A_FONTSIZE));       
        Distance d = getDistance();
        int xPos = d.xPos;
        int yPos = d.yPos;
        int width = attribute(A_WIDTH);
        int height = attribute(A_HEIGHT);
        int h = (KFont.property(KFont.FNT_HEIGHT,null));
        int cH = h + (2*3); 
        // row height is the font height plus a 3 point margin above and below
        attribute(A_SELECTED_INDEX);

        KGraphics.setColor(attribute(A_BGCOLOR));
        KGraphics.fillRect(xPos, yPos, width-2, height-2);

        KColumns[] columns = (KColumns[])this.property(P_COLUMNS);
        if(this.items!=null && columns==null){
		this.logwrn("KListView columns data is null...");
	}
        
        int boundaryCollX = xPos;  // this grid column boundary
        int boundaryRowY  = yPos;  // this grid row boundary (scroll y = 0)

        /*-- Title --------------------------------------------------------------------------------*/
        if(this.attribute(A_COLUMNS_VISIBLE)==1)  {
           // Vertical offset that centers one text line in a base-height row. With font height 12
           // and row 18 it is 9 - 6 = 3.
           int textHMergin = (cH / 2) - (h/2); 
           int columnSX = boundaryCollX; 
	   // Draw the top cell of title 
           KGraphics.setColor(this.attribute(A_COLUMNS_COLOR));  
           KGraphics.fillRect(columnSX, boundaryRowY, width-2, cH);
           KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
           KGraphics.drawRect(columnSX, boundaryRowY, width-2, cH);
	   if(columns!=null) {
	      for(int i=0; i<columns.length; i++) {
	           KGraphics.setColor(this.attribute(A_COLUMNS_COLOR));         
		   KGraphics.fillRect(columnSX,boundaryRowY,columns[i].width,cH);

                   KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
		   KGraphics.drawRect(columnSX,boundaryRowY,columns[i].width,cH);
                   KGraphics.setColor(KGraphics.getRGB(192,192,192));           
		   // Light shadow along the bottom and right edges of the title cell.
		   KGraphics.drawPolyline(
		       new int[] {(columnSX + 0),
				  (columnSX + columns[i].width -1),
				  (columnSX + columns[i].width -1)},
		       new int[] {(boundaryRowY + cH  -1),
				  (boundaryRowY + cH  -1),
				  (boundaryRowY + 1)});
		   KGraphics.setColor(this.attribute(A_FORECOLOR));                //color to FGCOLOR
                   KGraphics.drawString(columnSX + 5, 
				        boundaryRowY + textHMergin, 
					columns[i].txt);
		   columnSX += columns[i].width; 
	      }
          }
          // Rows start below the title bar only when the bar is shown.
          boundaryRowY += cH;
        }
         /*-- Cells for Row ---------------------------------------------------------------------*/
        
        if(items==null || columns==null) { 
        } else {
                int textHMergin = (cH / 2) - (h/2);

                int actCellX = this.attribute(A_CELL_X);
                int actCellY = this.attribute(A_CELL_Y);
                int firstIndex = this.attribute(A_TOPROW_INDEX);
                boolean rowSelect = (this.attribute(A_ROW_SELECT) == 1 ? true : false);
                boolean resize = (this.attribute(A_ROW_AUTORESIZE) == 1 ? true : false);
		// index runs alongside y and is compared as index + 1 against the 1-based A_CELL_Y.
		int index = (firstIndex > 0) ?  (firstIndex-1) : 1;

                for(int y=(firstIndex > 0) ? (firstIndex-1) : 1; y<items.size(); y++, index++) {

                    // boundaryCollX is boundary x position, 
		    // boundary is space between cell to cell
		    int columnSX = boundaryCollX; 
                    // 1-based column counter, compared against A_CELL_X.
                    int xIndex = 1;	
                    Object[] row = (Object[])items.elementAt(y);
                    
                    // Row Height is the largest line or image count of the row
                    int maxRowHeight = 1;
                    int computeRowHeight = cH;
                    // The height is recomputed here from the row contents, not taken from
                    // rowHeights. With resize off, every row gets the base height even when its
                    // text has several lines.
                    if(resize) {
                       for(int r=0; row != null && r < row.length; r++) {
                           if(row[r] instanceof Image[] && row[r]!=null) {
                                int count = ((Image[])row[r]).length;
                                if(maxRowHeight < count) maxRowHeight = count;
                            } else if(row[r] instanceof String && row[r]!=null) {
                                String str = (String)row[r];
                                int count = Str.strCount("\n", str)+1;
                                if(maxRowHeight < count) maxRowHeight = count;
                            }
                       }
                       computeRowHeight *= maxRowHeight;
                    }

                    // At most 255 columns are drawn per row. Drawing stops earlier at the bottom
                    // edge or once the x position passes the right edge.
                    for(int x=0; x<255; x++){

                          if(yPos + height < boundaryRowY) break;
                          if(columnSX > xPos + width) break;

                          // A cell is painted gray with a fixed width of 300 when the row is
                          // null or shorter, the column list is shorter, or the cell is null.
                          if( !(row != null && row.length > x && columns.length > x && row[x] != null) ) {
			      // Draw Empty Cell, color is gray
                              KGraphics.setColor(KGraphics.getRGB(192,192,192));
                              KGraphics.fillRect(columnSX, boundaryRowY, 300, computeRowHeight);
                              KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
			      KGraphics.drawRect(columnSX,boundaryRowY,300,computeRowHeight);
                              columnSX += 300;
                              xIndex++;
                              continue;
                          }
                                                    
                          // fill code is 2nd process and line or frame is 1st process, next items=text code
                          if( (rowSelect && (index + 1)==actCellY)   ||
			      (xIndex==actCellX && (index + 1)==actCellY) 
			     )
                            if(this.disable!=null && disable[y]==1) {
                                  // The current cell, or the whole current row in row-select mode,
                                  // is dark gray when disabled. Otherwise it uses the selected
                                  // fill A_BGCOLOR_ACTIVE and text color A_FORECOLOR_ACTIVE.
                                  KGraphics.setColor(KGraphics.getRGB(128,128,128));
                                  KGraphics.fillRect(columnSX,boundaryRowY,columns[x].width,computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
				  KGraphics.drawRect(columnSX,boundaryRowY,columns[x].width,computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_FORECOLOR));                
                            } else {
                                  KGraphics.setColor(this.attribute(A_BGCOLOR_ACTIVE));         
                                  KGraphics.fillRect(columnSX,boundaryRowY, columns[x].width, computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
				  KGraphics.drawRect(columnSX,boundaryRowY, columns[x].width, computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_FORECOLOR_ACTIVE));         
                            }
                          else {
                            // Unselected disabled rows are light gray and keep the normal text
                            // color.
                            if(this.disable!=null && disable[y]==1) {
                                  KGraphics.setColor(KGraphics.getRGB(192,192,192));
                                  KGraphics.fillRect(columnSX,boundaryRowY,columns[x].width,computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
				  KGraphics.drawRect(columnSX,boundaryRowY,columns[x].width,computeRowHeight);
				  KGraphics.setColor(this.attribute(A_FORECOLOR));                //text color to FGCOLOR
                            }
			    else {
                                  // Unselected rows get a white fill here, not the background
                                  // attribute A_BGCOLOR.
                                  KGraphics.setColor(KGraphics.getRGB(255,255,255));
                                  KGraphics.fillRect(columnSX,boundaryRowY, columns[x].width, computeRowHeight);
                                  KGraphics.setColor(this.attribute(A_BORDER_COLOR));                  
				  KGraphics.drawRect(columnSX,boundaryRowY, columns[x].width, computeRowHeight);
				  KGraphics.setColor(this.attribute(A_FORECOLOR));                //text color to FGCOLOR
                            }
                          }
                          // draw 2nd text code
			  if(this.attribute(A_MULTI_SELECT)==1) {
			     // get select list
                             Vector vt = (Vector)this.property(P_SELECTED_ITEM);
			     // In multi-select mode, a row whose 0-based index is in the selection list gets
			     // red text, overriding the color chosen above.
			     for(int i=0; i<vt.size(); i++) {
	                         if(y==((KDataItem)vt.elementAt(i)).code) {
				     KGraphics.setColor(KGraphics.getRGB(255,0,0));
				     break;
				 }
			     }
			  }
                          if(row[x] instanceof String) {
			        String str = (String)row[x];
                                String[] strs =Str.split("\n", str);
                                if(strs!=null && strs.length > 0) {
                                    for(int ii=0; ii< strs.length; ii++) {
                                        // Each line of a string sits one base row height below the
                                        // previous one.
                                        KGraphics.drawString(columnSX + 5, boundaryRowY + textHMergin + (cH * ii), strs[ii]);
                                    }
                                }
                          } else if(row[x] instanceof Image[]) {
			        Image[] ims = (Image[])row[x];
                                for(int ii=0; ii<ims.length; ii++){
                                    // A null image leaves its slot empty but keeps the spacing of
                                    // the images below it.
                                    if(ims[ii] == null) continue;
                                    KGraphics.drawImage(columnSX + 5, boundaryRowY + textHMergin + (cH * ii), ims[ii]);
                                }
			  } else if(row[x] instanceof Image) {
			        Image im = (Image)row[x];
                                if(im == null) continue;
                                KGraphics.drawImage(columnSX + 5, boundaryRowY + textHMergin, im);
			  }
			  columnSX += columns[x].width;		  
                          xIndex++;
                    }
                    // Advances by the computed height, so a multi-line row pushes the later rows
                    // down.
                    boundaryRowY += computeRowHeight;
                }
		// plus 1point is gap for last boundary rect and next line rect
		boundaryRowY++;
		// empty space to height end 
		int emptyCH = height - (boundaryRowY-yPos);
		// Fills from one point below the last row to the bottom. Skipped when the rows already
		// reach past the height.
		if(emptyCH > 0) {
                	KGraphics.setColor(KGraphics.getRGB(255,255,255));
			KGraphics.fillRect(xPos, boundaryRowY, width, emptyCH);
		}
	}

       // grid frame: gray inner line, then the line color frame
       KGraphics.setColor(KGraphics.getRGB(192,192,192));
       KGraphics.drawRect(xPos + 1, yPos + 1, width-2, height-2);

       KGraphics.setColor(this.attribute(A_BORDER_COLOR));           
       KGraphics.drawRect(xPos, yPos, width-2, height-2);

       KGraphics.setColor(this.attribute(A_BORDER_COLOR));           

       KGraphics.drawRect(xPos, yPos, width-2, height-2);

        if(isFocused()) {
           // The focus border uses C_CTL_BDR_ACTIVE once the grid has been entered (A_INNER_FOCUS is
           // 1), and gold while it is only focused.
           if(this.attribute(A_INNER_FOCUS)==1)
               KGraphics.setColor(this.getSysColor(C_CTL_BDR_ACTIVE));           
	   else
               KGraphics.setColor(KGraphics.getRGB(255,215,0));
                   
	   KGraphics.drawRectW(xPos, yPos, width-1, height-1, 3, true);
        }
    }

    /**
     * SELECT first enters the grid, then activates the current row. LEFT and RIGHT move between
     * columns, or leave the grid in row-select mode. UP and DOWN move the row, also on key
     * repeat, and scroll. KEY_0 leaves the grid.
     */
    public void events(KEvent ev, Object[] objs) { 

        KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, this.attribute(A_FONTSIZE));       
        int actCellX = this.attribute(A_CELL_X);
        int actCellY = this.attribute(A_CELL_Y);
	int h = (KFont.property(KFont.FNT_HEIGHT,null));
	int cH = h + (2*3); 
        // 0-based index of the current row, used for the disabled flags and the selection list.
        int rowIndex = this.attribute(A_CELL_Y) - 1;
        int height = this.attribute(A_HEIGHT);
        int firstIndex = this.attribute(A_TOPROW_INDEX);
        boolean rowSelect = (this.attribute(A_ROW_SELECT) == 1 ? true : false);

        if(checkKeyPressed(ev, SELECT)){

            // focusIn
	    if(this.attribute(A_INNER_FOCUS) == 0) {
		// The first press only enters the grid. The row is not activated until the next press.
		this.attribute(A_INNER_FOCUS, 1);
		return;
            }

            // A disabled row, or a current row outside the rows (after setItems gave fewer), swallows
            // the press before any event is pushed.
            if(this.disable!=null && (rowIndex < 0 || rowIndex >= disable.length || disable[rowIndex]==1)) {
	        return;
            }

	    // single select
	    ResManager.pushEvent(new KEvent(EVT_ON_SELECTED, -1, -1));

	    // multi select: toggles the row in the selection list
            if(this.attribute(A_MULTI_SELECT) == 1) {
		 // for dbg
		 logdbg("A_MULTI_SELECT rowIndex="+rowIndex);
	         // Selection entries are matched by code alone. Pressing a row already in the list
	         // removes it; otherwise the row is added.
	         KDataItem dataItem = new KDataItem(rowIndex,"",null);
		 boolean delf = false;
		 Vector vt = (Vector)this.property(P_SELECTED_ITEM);		 
		 for(int i=0; i<vt.size(); i++) {
			if(((KDataItem)vt.elementAt(i)).code == dataItem.code) {
			   delf = true;
			   vt.removeElementAt(i); 
			   break;
			}
		 }
		 if(delf==false) 
		      VecUtil.copyTo(true,new KDataItem(rowIndex,"",null),(Vector)this.property(P_SELECTED_ITEM));

		 return;
	    }

        } else if(checkKeyPressed(ev, KEY_0)) {
		this.attribute(A_INNER_FOCUS, 0);
        } else  if(!rowSelect && checkKeyPressed(ev,LEFT)) {
		// cells returns null outside the row or for a null cell, so the cursor only moves onto
		// non-null cells.
		if( cells(actCellX-1, actCellY) != null ) {
		    this.attribute(A_CELL_X, actCellX-1);
		} 

        } else if(rowSelect && checkKeyPressed(ev,LEFT)) {
		// closed frame
		this.attribute(A_INNER_FOCUS, 0);
		return;

        } else if(!rowSelect && checkKeyPressed(ev,RIGHT)) {
		if( cells(actCellX+1, actCellY) != null )
		    this.attribute(A_CELL_X, actCellX+1);

        } else if(rowSelect && checkKeyPressed(ev,RIGHT)) {
		// closed frame
		this.attribute(A_INNER_FOCUS, 0);
		return;

        } else if( checkKeyPressed(ev,UP) || checkKeyRepeated(ev, UP)) {
		actCellY = actCellY-1;
		// In row-select mode only column 1 is checked, so a row is reachable only if its first
		// cell is non-null.
		if( cells((rowSelect ? 1:actCellX), actCellY) != null ) {
		    this.attribute(A_CELL_Y, actCellY);

		    // scroll up when the selection leaves the visible area
		    if(actCellY-firstIndex < 0 ) { 
		        this.attribute(A_TOPROW_INDEX, this.attribute(A_TOPROW_INDEX) - 1);
		    }
		} else if(actCellY < 1) {
		    // moved above the first row: release focus
		    this.attribute(A_INNER_FOCUS, 0);
		}

        }  else if( checkKeyPressed(ev,DOWN) || checkKeyRepeated(ev, DOWN)) {
		actCellY = actCellY+1;

		if(cells((rowSelect ? 1:actCellX), actCellY) != null) {
		     this.attribute(A_CELL_Y, actCellY);
		     int sY = 0;
		     // Sums the heights from the first visible row through the new current row. With first
		     // visible 1 and new row 3, it adds rowHeights[0], [1] and [2].
		     for(int i=firstIndex-1; i<rowHeights.length ; i++) {
		              if(actCellY==i) break;
		              sY += this.rowHeights[i];
		     }

		     // The title bar takes one base row off the visible height.
		     if(this.attribute(A_COLUMNS_VISIBLE)==1) 
		         height -= cH;

		     if( sY > height ) {
		         // ROW_AUTORESIZE:1 is default, cH is BASE HEIGHT
			 if( this.rowHeights[actCellY-1] == cH) {
		             this.attribute(A_TOPROW_INDEX, 
		                            this.attribute(A_TOPROW_INDEX) + 1);
			 } else {
		             // A taller row scrolls by its line count, rowHeight / cH. A 54-high row with
		             // cH 18 scrolls 3 rows.
		             this.attribute(A_TOPROW_INDEX, 
		                            this.attribute(A_TOPROW_INDEX) + 
					    this.rowHeights[actCellY-1]/cH);
		         }
		     }
		}

        // for KEvent object control
    	} else if (checkEvent(ev, EVT_ON_ENTER)) {   // from KEvent Object focus in
		if(this.attribute(A_INNER_FOCUS)==0)
                   this.attribute(A_INNER_FOCUS, 1);

    	} else if (checkEvent(ev, EVT_ON_LEAVE)) {   // from KEvent Object focus out 
    		// Focus out is forwarded to the active form as EVT_ON_LEAVE_GRID, with this grid as the source.
    		ResManager.getActiveForm().eventsEx(
		new KEvent(EVT_ON_LEAVE_GRID, -1, -1), this,null);

        }
    }

    public void destroy() {
	this.attribute(A_SELECTED_INDEX, 0);
	((Vector)this.property(P_ITEMS)).removeAllElements();
	((Vector)this.property(P_SELECTED_ITEM)).removeAllElements();
    }

    /**
     * Same as the up key in events, except it does not release focus at row 1.
     */
    public void rowSelectUp() {
        int actCellX = this.attribute(A_CELL_X);
        int actCellY = this.attribute(A_CELL_Y);
        int firstIndex = this.attribute(A_TOPROW_INDEX);
        boolean rowSelect = (this.attribute(A_ROW_SELECT) == 1 ? true : false);

	actCellY = actCellY-1;
	if( cells((rowSelect ? 1:actCellX), actCellY) != null ) {
            this.attribute(A_CELL_Y, actCellY);

	    // scroll up when the selection leaves the visible area
	    if(actCellY-firstIndex < 0 ) { 
                this.attribute(A_TOPROW_INDEX, this.attribute(A_TOPROW_INDEX) - 1);
	    }
	} 
    }

    /**
     * Same as the down key in events, including the scroll rule.
     */
    public void rowSelectDown() {
        int actCellX = this.attribute(A_CELL_X);
        int actCellY = this.attribute(A_CELL_Y);
        KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, this.attribute(A_FONTSIZE));
	int h = (KFont.property(KFont.FNT_HEIGHT,null));
	int cH = h + (2*3); 
        int height = this.attribute(A_HEIGHT);
        int firstIndex = this.attribute(A_TOPROW_INDEX);
        boolean rowSelect = (this.attribute(A_ROW_SELECT) == 1 ? true : false);

	actCellY = actCellY+1;

        if(cells((rowSelect ? 1:actCellX), actCellY) != null) {
             this.attribute(A_CELL_Y, actCellY);
	     int sY = 0;
	     for(int i=firstIndex-1; i<rowHeights.length ; i++) {
                      if(actCellY==i) break;
		      sY += this.rowHeights[i];
	     }

	     if(this.attribute(A_COLUMNS_VISIBLE)==1) 
	         height -= cH;

	     if( sY > height ) {
	         // ROW_AUTORESIZE:1 is default, cH is BASE HEIGHT
		 if( this.rowHeights[actCellY-1] == cH) {
	             this.attribute(A_TOPROW_INDEX, 
	                            this.attribute(A_TOPROW_INDEX) + 1);
		 } else {
	             this.attribute(A_TOPROW_INDEX, 
	                            this.attribute(A_TOPROW_INDEX) + 
				    this.rowHeights[actCellY-1]/cH);
                 }
             }
        } 
    }

    /**
     * Returns the cell at 1-based column x and row y. It returns null when items are unset, when
     * either index is out of range (also logging a warning), or when the row or the cell itself is
     * null.
     */
    public Object cells(int x, int y) { 
        if(items==null) {
	   logwrn("KListView.cells("+x+","+y+") no items");
	   return null;
	}
        if(x < 1) {
	   logwrn("KListView.cells("+x+","+y+") Out Of Range!! X is too lower");
	   return null;
	}
        if(y < 1) {
	   logwrn("KListView.cells("+x+","+y+") Out Of Range!! Y is too lower");
	   return null;
	}

        if(y > items.size() ) {
	   logwrn("KListView.cells("+x+","+y+") Out Of Range!! Y is too large"+
                   ", maxY="+items.size());
	   return null;
	}

	Object[] rw = ((Object[])items.elementAt(y-1));
        if(rw == null) return null;
        if(x > rw.length) {
	   logwrn("KListView.cells("+x+","+y+") Out Of Range!! X is too large"+
	           ", maxX="+rw.length);
	   return null;
	}

        return rw[x-1];
    }

    /**
     * Unlike cells, y here is 0-based.
     */
    public Object[] rows(int y) { 
        if(items==null) {
	   logwrn("KListView.rows("+y+") no items");
	   return null;
	}
        if(y < 0) {
	   logwrn("KListView.rows("+y+") Out Of Range!! Y is too lower");
	   return null;
	}

        if(y >= items.size() ) {
	   logwrn("KListView.rows("+y+") Out Of Range!! Y is too large");
	   return null;
	}

        return ((Object[])items.elementAt(y));
    }

    /**
     * y is the 0-based row index. Calls before setItems are ignored, and the next setItems clears
     * all flags.
     */
    public void setDisable(int y) {
	if(this.disable!=null)
	   this.disable[y] = 1;
    }

    public int getMaxRow() {
	
	// Stays 0 until setItems has been given a non-null Vector.
	return (items!=null ? items.size() : 0);
    }

    public int getMaxColum() {
	        KColumns[] columns = (KColumns[])this.property(P_COLUMNS);
	        return ( columns!=null ? columns.length: 0);
    }

    /**
     * Selects the 1-based row rowNo and picks a first visible row so that it shows. An invalid
     * rowNo leaves the selection unchanged, but the view is still reset to row 1.
     */
    public void setFocus(int rowNo) {
        KFont.setStyle(KFont.FACE_SYSTEM, KFont.STYLE_PLAIN, this.attribute(A_FONTSIZE));       
        int actCellX = this.attribute(A_CELL_X);
 	int h = (KFont.property(KFont.FNT_HEIGHT,null));
 	int cH = h + (2*3); 
        int height = this.attribute(A_HEIGHT);
        boolean rowSelect = (this.attribute(A_ROW_SELECT) == 1 ? true : false);

    	this.attribute(A_TOPROW_INDEX, 1);

	if(cells((rowSelect ? 1:actCellX), rowNo) != null) {
            this.attribute(A_CELL_Y, rowNo);

	    int sY = 0;
            int df = 1;
	    if(this.attribute(A_COLUMNS_VISIBLE)==1) 
	         height -= cH;

	    // Walks back from rowNo, clamped to the last index, subtracting row heights. Where two
	    // neighbouring rows no longer fit, i + df becomes the first visible row. df is 2 only when
	    // rowNo was clamped.
	    int maxindex = rowNo;
	    if(maxindex > rowHeights.length-1) {
	    	maxindex = rowHeights.length-1;
		df=2;
	    }
	    for(int i=maxindex; i>0; i--) {
                if( (height-(rowHeights[i]+rowHeights[i-1])) <=0 ) {
	             this.attribute(A_TOPROW_INDEX, i+df);
		     break;
		}
                height -= rowHeights[i];
	    }
        }
    }
}
