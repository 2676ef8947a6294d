/*
 * A full-screen J2ME canvas that bridges the platform to the game. Key presses and releases become
 * GameLogic.handleInput events, and hiding and showing the canvas pause the app or wake it up
 * again. paint runs under GameLogic.lock: it takes the world's dirty rectangles (or the whole
 * screen when tracking is off), merges pairs whose bounding box wastes at most mergeSlack, and
 * renders the screen once for each remaining rectangle intersected with the clip. Afterwards a
 * pending repaintRequested on the app marks the screen dirty again.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
* Full-screen canvas that forwards key events and repaints the dirty regions.
*/
public final class GameCanvas2 extends Canvas
{
  public boolean initialized;
  public Rect world;
  public short screenX,screenY;
  public short screenH,screenW;
	public int frameCounter;

  public GameCanvas2()
  {
    super();	
    this.setFullScreenMode(true);
    // paint stores the Graphics through this cached reference but reads rectangles through
    // GameLogic.world, so both are expected to be the same object.
    this.world= GameLogic.world;
  }
  public final void hideNotify()
  {
	// Resources are released before paused is set.
	GameLogic2.releaseResources(GameLogic.app);
  	GameLogic.app.paused=true;
  }
  public final void showNotify()
  {
	GameLogic.app.render();
	// After rendering, event type 7 is sent with all three arguments zero.
	GameLogic.handleInput((short)0x7,(short)0,(short)0,(short)0,GameLogic.app);
  }
  public final void sizeChanged(int width, int height)
  {
  }
  public final void keyPressed(final int keyCode)
  {
        // The int key code is split into its high and low 16 bits as two shorts. For example, -5
        // gives (short)0xFFFF = -1 and (short)0xFFFB = -5. Event type 1 means pressed and 2 means
        // released.
        GameLogic.handleInput((short)1,(short)(keyCode>>>0x10),(short)(keyCode&0xFFFF), (short)0, GameLogic.app);
  }
  public final void keyReleased(final int keyCode)
  {
        GameLogic.handleInput((short)2,(short)(keyCode>>>0x10),(short)(keyCode&0xFFFF), (short)0, GameLogic.app);
  }
  public final void paint(final Graphics g)
  {
		  // Other code synchronizing on GameLogic.lock cannot run while the rectangles are merged
		  // and drawn.
		  synchronized (GameLogic.lock) {
			    // The screen clip is copied from world.bounds only on the first paint; later
			    // changes to bounds are not picked up.
			    if (!initialized) {
	  				this.screenX=GameLogic.world.bounds[0];
	  				this.screenY=GameLogic.world.bounds[1];
	  				this.screenW=GameLogic.world.bounds[2];
	  				this.screenH=GameLogic.world.bounds[3];
	  				this.initialized=true;
			    }
			      GameLogic.storeClip(this.screenX,this.screenY,this.screenW,this.screenH,world);
    			  world.graphics=g;
        		  Rect r = GameLogic.world;
	  			  // With dirty tracking off, the list is replaced by one rectangle covering
	  			  // screenSize.
	  			  if (!r.trackDirty) {
 				    r.rectCount=0;
        			    GameLogic.addDirtyRect((short)0,(short)0,(short)(r.screenSize[0]),(short)(r.screenSize[1]),r);
				  }
			          int[] areas = r.rectAreas;
				  // merge pairs of dirty rectangles whose bounding box wastes little area
				  for (int i = 0; i < r.rectCount - 1; i ++) {
			          short firstX = r.rectX[i];
			          short firstY = r.rectY[i];
			          short firstW = r.rectW[i];
			          short firstH = r.rectH[i];
				    for (int j = i + 1; j < r.rectCount; j ++) {
		                          short secondX = r.rectX[j];
                            		  short secondY = r.rectY[j];
                            		  short secondW = r.rectW[j];
                            		  short secondH = r.rectH[j];
					  short left = firstX < secondX ? firstX : secondX;
                              		  short top = firstY < secondY ? firstY : secondY;
					  short firstRight = (short)(firstX + firstW);
              		                  short secondRight = (short)(secondX + secondW);
					  short right = firstRight > secondRight ? firstRight: secondRight;
                              		  short width = (short)(right - left);
					  short firstBottom = (short)(firstY + firstH);
                              		  short secondBottom = (short)(secondY + secondH);
					  short bottom = firstBottom > secondBottom ? firstBottom: secondBottom;
                              		  short height = (short)(bottom - top);
                              		  int mergedArea = width * height;
                              		  // Waste is the bounding area minus both stored areas. For
                              		  // example, (0,0,10,10) and (10,0,10,10) give 20x10 = 200 -
                              		  // (100 + 100) = 0, so they merge. Overlapping rectangles
                              		  // count the overlap twice and can give negative waste.
                              		  // rectAreas must match w*h for this to hold.
                              		  int wastedArea = mergedArea - (r.rectAreas[i] + r.rectAreas[j]);
                              		  if (wastedArea <= r.mergeSlack) {
              					    r.rectX[i]=left;
              				            r.rectY[i]=top;
              					    r.rectW[i]=width;
              					    r.rectH[i]=height;
              					    areas[i]=mergedArea;
						    // Entry j is removed by shifting every later entry, areas included,
						    // one place left.
						    int ii = j + 1;
                                  		    while (ii < r.rectCount) {
						            r.rectX[ii - 1]=r.rectX[ii];
	          				            r.rectY[ii - 1]=r.rectY[ii];
	          					    r.rectW[ii - 1]=r.rectW[ii];
	          					    r.rectH[ii - 1]=r.rectH[ii];
							    areas[ii - 1]=areas[ii];
		    						ii++;
							}
		            				// The merged bounds are reloaded so later j compare against
		            				// the enlarged rectangle, and j-- makes the entry shifted into
		            				// slot j get examined next.
		            				firstX=r.rectX[i];
        	                                firstY=r.rectY[i];
        	                                firstW=r.rectW[i];
        	                                firstH=r.rectH[i];
					        r.rectCount--;
                              			  j--;
                              		  }
                                  }
                            }
          		    r.rectIndex=0;
	                    // Each rectangle is intersected with this saved clip, because the clip is
	                    // restored after every rectangle.
	                    short savedX=r.clipX;
	                    short savedW=r.clipW;
	                    short savedY=r.clipY;
	                    short savedH=r.clipH;
	                    // draw each dirty rectangle clipped to the current clip, then restore the clip
                            for (;;) {
        			if (r.rectIndex >= r.rectCount) {
        				// When the walk ends, rectIndex is -1 and the list is emptied for the next
        				// frame.
        				r.rectIndex=-1;
				        r.rectCount=0;
					break;
        			}
    				short startX =r.rectX[r.rectIndex];
    				short startY=r.rectY[r.rectIndex];
    				int rectRight= startX + r.rectW[r.rectIndex];
    				int clipRight=r.clipX + r.clipW;
			    	int rectBottom=startY + r.rectH[r.rectIndex];
    				int clipBottom=r.clipY + r.clipH;
				    if (startX > r.clipX) {r.clipX=startX;}
    				if (startY > r.clipY) {r.clipY=startY;}
    				if (rectRight < clipRight) {clipRight=rectRight;}
				    if (rectBottom < clipBottom) {clipBottom=rectBottom;}
                    r.clipW=(short)(clipRight-r.clipX);
                    r.clipH=(short)(clipBottom-r.clipY);
					r.rectIndex++;
                    // A rectangle outside the clip gives zero or negative size and is skipped, but
                    // the clip is still restored.
                    if ((r.clipW > 0) && (r.clipH > 0)) {
					GameLogic.game.screen.render(r); GameLogic.restoreClip(savedX,savedY,savedW,savedH,r);
                    } else {
					GameLogic.restoreClip(savedX,savedY,savedW,savedH,r);
                    }
	  			}
                    }
                // A repaint requested while painting re-marks the screen dirty and leaves
                // redrawNeeded true.
                GameLogic.redrawNeeded =false;
		    if (GameLogic.app.repaintRequested) {
		    	GameLogic.redrawNeeded=true;
			       GameLogic.markDirty(GameLogic.game.screen);
			    GameLogic.app.repaintRequested=false;
		    }
  }
}
