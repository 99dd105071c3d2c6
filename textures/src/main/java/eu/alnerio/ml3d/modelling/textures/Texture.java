package eu.alnerio.ml3d.modelling.textures;

import eu.alnerio.common.image.core.Channel;
import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Document resource of type "Texture" holding an image, which the UV editor shows behind a UV set.
 * The image is saved with the document, channel by channel.
 */
public class Texture extends Resource
{
	/**
	 * Only channels with these names are saved, in this order. A framebuffer channel with any
	 * other name is not written.
	 */
	private static final String[] CHANNELS = { "red", "green", "blue", "alpha", "luminance" };

	private Framebuffer image;

	/**
	 * The image stays null until loadXMLData sets it.
	 */
	public Texture()
	{
	}

	public Texture(String name, Framebuffer image)
	{
		setName(name);
		this.image = image;
	}

	public Framebuffer getImage()
	{
		return image;
	}

	@Override
	public String getType()
	{
		return "Texture";
	}

	/**
	 * Writes an "image" element with the size and one "channel" element per channel, holding its
	 * pixels row by row, separated by spaces.
	 */
	@Override
	protected void saveXMLData(Document document, Element parent)
	{
		Element imageElement = document.createElement("image");
		imageElement.setAttribute("width", Integer.toString(image.getWidth()));
		imageElement.setAttribute("height", Integer.toString(image.getHeight()));
		for (String name : CHANNELS)
		{
			Channel channel = image.getChannel(name);
			if (channel != null)
			{
				StringBuilder pixels = new StringBuilder();
				for (float pixel : channel.getBuffer())
					pixels.append(pixels.length() == 0 ? "" : " ").append(pixel);
				Element channelElement = document.createElement("channel");
				channelElement.setAttribute("name", name);
				channelElement.setTextContent(pixels.toString());
				imageElement.appendChild(channelElement);
			}
		}
		parent.appendChild(imageElement);
	}

	@Override
	protected void loadXMLData(Element element) throws Exception
	{
		Element imageElement = (Element) element.getElementsByTagName("image").item(0);
		image = new Framebuffer(Integer.parseInt(imageElement.getAttribute("width")),
				Integer.parseInt(imageElement.getAttribute("height")));
		NodeList channels = imageElement.getElementsByTagName("channel");
		for (int i = 0; i < channels.getLength(); i++)
		{
			Element channelElement = (Element) channels.item(i);
			// A fresh framebuffer gets each saved channel by name. The text must hold at least
			// buffer.length values separated by single spaces. Fewer values throw, and extra
			// values are ignored.
			float[] buffer = image.addChannel(channelElement.getAttribute("name")).getBuffer();
			String[] pixels = channelElement.getTextContent().split(" ");
			for (int j = 0; j < buffer.length; j++)
				buffer[j] = Float.parseFloat(pixels[j]);
		}
	}
}
