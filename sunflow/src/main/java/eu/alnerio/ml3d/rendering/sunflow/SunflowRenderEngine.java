package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.ml3d.backend.threedim.renderer.RenderEngine;

/**
 * Stand-in for the Sunflow render engine, which is not rebuilt here: the engine known to the
 * renderer Manager by the name "Sunflow". Nothing in the program starts a render, so it holds only
 * its name.
 */
public class SunflowRenderEngine implements RenderEngine
{
	/**
	 * "Sunflow" is the only thing this engine exposes.
	 */
	public String getName()
	{
		return "Sunflow";
	}
}
