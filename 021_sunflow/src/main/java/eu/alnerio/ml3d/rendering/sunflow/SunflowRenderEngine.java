package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.ml3d.backend.threedim.renderer.RenderEngine;

/**
 * The Sunflow render engine, known to the renderer Manager by the name "Sunflow". Nothing in the
 * program starts a render, so it holds only its name.
 */
public class SunflowRenderEngine implements RenderEngine
{
	public String getName()
	{
		return "Sunflow";
	}
}
