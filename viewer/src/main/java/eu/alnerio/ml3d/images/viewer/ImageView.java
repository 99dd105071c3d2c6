/*
 * Displays a Framebuffer in a scrollable widget. setImage converts the red, green and blue
 * channels pixel by pixel into an 8-bit sRGB QImage. An inner canvas, sized to that image, paints
 * it whenever Qt asks for a repaint. Every constructed view is added to a static list shared by
 * all views, getImageViews hands out a copy of it, and disposed removes the view again.
 */
package eu.alnerio.ml3d.images.viewer;

import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.colour.Colour;
import eu.alnerio.common.image.core.Channel;
import eu.alnerio.common.image.core.Framebuffer;

import java.util.ArrayList;
import java.util.List;

public class ImageView extends QWidget {

	QLabel  label;
	QScrollArea scrollArea;
	QWidget canvas;
	Framebuffer framebuffer;
	QImage image;
	
	/**
	 * Holds each view from construction until its disposed method runs; a view that is never
	 * disposed stays listed.
	 */
	static ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	public static List<ImageView> getImageViews() {
		// Returns a shallow copy, so callers can iterate while views are added or removed.
		return (ArrayList<ImageView>)imageViews.clone();
	}
	
	/**
	 * Constructor of class ImageView
	 */
	public ImageView(QWidget parent)
	{
		super(parent);
		imageViews.add(this);
		scrollArea = new QScrollArea(this);
		// The canvas draws the image, and the scroll area provides scroll bars when the canvas is
		// larger than the visible area.
		canvas = new ImageCanvas(scrollArea);
		scrollArea.setWidget(canvas);
		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(scrollArea);
		layout.setMargin(0);
		setLayout(layout);
	}
	
	public void setImage(Framebuffer image)
	{
		this.framebuffer = image;
		this.image = new QImage(image.getWidth(), image.getHeight(), QImage.Format.Format_RGB32);
		
		Colour c = new Colour();
		Channel ch_r = image.getChannel("red"),
	            ch_g = image.getChannel("green"),
	            ch_b = image.getChannel("blue");
		// Every pixel needs all three channels, so the framebuffer must have channels named "red",
		// "green" and "blue".
		for (int y = 0; y < image.getHeight(); ++y)
			for (int x = 0; x < image.getWidth(); ++x) {	
				c.red = ch_r.getPixel(x, y);
				c.green = ch_g.getPixel(x, y);
				c.blue = ch_b.getPixel(x, y);
				// Converts the channel values to 8-bit sRGB components before they are packed into
				// a QColor.
				Colour.RGB rgb = c.getsRGB8();
				this.image.setPixel(x, y, new QColor(rgb.red, rgb.green, rgb.blue).rgb());
			}
		// Fixing the canvas to the image size lets the scroll area scroll across the whole image.
		canvas.setFixedSize(image.getWidth(), image.getHeight());
	}
	
	public Framebuffer getImage()
	{
		return framebuffer;
	}
	
	/**
	 * Called when the view is being disposed.
	 */
	public void disposed()
	{
		for (int i = 0; i < imageViews.size(); ++i)
			if (imageViews.get(i) == this) {
				imageViews.remove(i);
				break;
			}
	}
	
	private class ImageCanvas extends QWidget {
		
		public ImageCanvas(QWidget parent)
		{
			super(parent);
		}
		
		protected void paintEvent(QPaintEvent event)
		{
			// Before the first setImage call there is nothing to draw.
			if (image == null) return;
			
			QPainter painter = new QPainter();
	        painter.begin(this);
	        painter.drawImage(0, 0, image);
	        painter.end();
		}
	}

}
