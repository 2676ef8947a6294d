import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
* Full-screen canvas that forwards key events and repaints the dirty regions.
*/
public final class GameCanvas2 extends Canvas
{
  public boolean initialized;
  public Rect world;
  public short bgX,bgY;
  public short bgW,bgH;
	public int frameCounter;

  public GameCanvas2()
  {
    super();	
    this.setFullScreenMode(true);
    this.world= GameLogic.defaults;
  }
  public final void hideNotify()
  {
	GameLogic2.releaseResources(GameLogic.app);
  	GameLogic.app.paused=true;
  }
  public final void showNotify()
  {
	GameLogic.app.render();
	GameLogic.handleInput((short)0x7,(short)0,(short)0,(short)0,GameLogic.app);
  }
  public final void sizeChanged(int width, int height)
  {
  }
  public final void keyPressed(final int keyCode)
  {
        GameLogic.handleInput((short)1,(short)(keyCode>>>0x10),(short)(keyCode&0xFFFF), (short)0, GameLogic.app);
  }
  public final void keyReleased(final int keyCode)
  {
        GameLogic.handleInput((short)2,(short)(keyCode>>>0x10),(short)(keyCode&0xFFFF), (short)0, GameLogic.app);
  }
  public final void paint(final Graphics m)
  {
		  synchronized (GameLogic.lock) {
			    if (!initialized) {
	  				this.bgX=GameLogic.defaults.bounds[0];
	  				this.bgY=GameLogic.defaults.bounds[1];
	  				this.bgH=GameLogic.defaults.bounds[2];
	  				this.bgW=GameLogic.defaults.bounds[3];
	  				this.initialized=true;
			    }
			      GameLogic.drawRegion(this.bgX,this.bgY,this.bgH,this.bgW,world);
    			  world.graphics=m;
        		  Rect t1 = GameLogic.defaults;
	  			  if (!t1.trackDirty) {
 				    t1.rectCount=0;
        			    GameLogic.addDirtyRect((short)0,(short)0,(short)(t1.screenSize[0]),(short)(t1.screenSize[1]),t1);
				  }
			          int[] otherBlueRectArea = t1.rectAreas;
				  // merge pairs of dirty rectangles whose bounding box wastes little area
				  for (int i = 0; i < t1.rectCount - 1; i ++) {
			          short otherRectX = t1.rectX[i];
			          short otherRectY = t1.rectY[i];
			          short otherRectW = t1.rectW[i];
			          short otherRectH = t1.rectH[i];
				    for (int j = i + 1; j < t1.rectCount; j ++) {
		                          short blueRectX = t1.rectX[j];
                            		  short blueRectY = t1.rectY[j];
                            		  short blueRectW = t1.rectW[j];
                            		  short blueRectH = t1.rectH[j];
					  short otx = otherRectX < blueRectX ? otherRectX : blueRectX;
                              		  short oty = otherRectY < blueRectY ? otherRectY : blueRectY;
					  short otx2 = (short)(otherRectX + otherRectW);
              		                  short bx2 = (short)(blueRectX + blueRectW);
					  short otx3 = (short)(otx2 > bx2 ? otx2: bx2);
                              		  short otw = (short)(otx3 - otx);
					  short oty2 = (short)(otherRectY + otherRectH);
                              		  short blueStartPointX4 = (short)(blueRectY + blueRectH);
					  short otherStartPointX5 = (short)(oty2 > blueStartPointX4 ? oty2: blueStartPointX4);
                              		  short oth = (short)(otherStartPointX5 - oty);
                              		  int totalCareRectArea = otw * oth;
                              		  int eliminatedArea = totalCareRectArea - (t1.rectAreas[i] + t1.rectAreas[j]);
                              		  if (eliminatedArea <= t1.mergeSlack) {
              					    t1.rectX[i]=otx;
              				            t1.rectY[i]=oty;
              					    t1.rectW[i]=otw;
              					    t1.rectH[i]=oth;
              					    otherBlueRectArea[i]=totalCareRectArea;
						    int ii = j + 1;
                                  		    while (ii < t1.rectCount) {
						            t1.rectX[ii - 1]=t1.rectX[ii];
	          				            t1.rectY[ii - 1]=t1.rectY[ii];
	          					    t1.rectW[ii - 1]=t1.rectW[ii];
	          					    t1.rectH[ii - 1]=t1.rectH[ii];
							    otherBlueRectArea[ii - 1]=otherBlueRectArea[ii];
		    						ii++;
							}
		            				otherRectX=t1.rectX[i];
        	                                otherRectY=t1.rectY[i];
        	                                otherRectW=t1.rectW[i];
        	                                otherRectH=t1.rectH[i];
					        t1.rectCount--;
                              			  j--;
                              		  }
                                  }
                            }
          		    t1.rectIndex=0;
	                    short t2=t1.clipX;
	                    short t2r=t1.clipW;
	                    short t2x=t1.clipY;
	                    short t2e=t1.clipH;
	                    // draw each dirty rectangle clipped to the current clip, then restore the clip
                            for (;;) {
        			if (t1.rectIndex >= t1.rectCount) {
        				t1.rectIndex=-1;
				        t1.rectCount=0;
					break;
        			}
    				short startX =t1.rectX[t1.rectIndex];
    				short startY=t1.rectY[t1.rectIndex];
    				int endX= startX + t1.rectW[t1.rectIndex];
    				int endY=t1.clipX + t1.clipW;
			    	int sizeX=startY + t1.rectH[t1.rectIndex];
    				int sizeY=t1.clipY + t1.clipH;
				    if (startX > t1.clipX) {t1.clipX=startX;}
    				if (startY > t1.clipY) {t1.clipY=startY;}
    				if (endX < endY) {endY=endX;}
				    if (sizeX < sizeY) {sizeY=sizeX;}
                    t1.clipW=(short)(endY-t1.clipX);
                    t1.clipH=(short)(sizeY-t1.clipY);
					t1.rectIndex++;
                    if ((t1.clipW > 0) && (t1.clipH > 0)) {
					GameLogic.game.screen.render(t1); GameLogic.fillRect(t2,t2x,t2r,t2e,t1);
                    } else {
					GameLogic.fillRect(t2,t2x,t2r,t2e,t1);
                    }
	  			}
                    }
                GameLogic.redrawNeeded =false;
		    if (GameLogic.app.repaintRequested) {
		    	GameLogic.redrawNeeded=true;
			       GameLogic.drawLayer((Entity)GameLogic.game.screen);
			    GameLogic.app.repaintRequested=false;
		    }
  }
}
