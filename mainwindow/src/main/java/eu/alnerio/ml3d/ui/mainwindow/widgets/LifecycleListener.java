package eu.alnerio.ml3d.ui.mainwindow.widgets;

/**
 * <code>LifecycleListener</code> is just a simple internal class
 * that is used to clean up the widget remainders when a document
 * is closed or opened.
 *
 */

class LifecycleListener implements eu.alnerio.framework.document.LifecycleListener
{
    WidgetViewEventHandler eventHandler;
    
    LifecycleListener(WidgetViewEventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    @Override
    public void afterNew()
    {
    }

    @Override
    public void afterOpen(String filename)
    {
    }

    @Override
    public void afterSave(String filename)
    {
    }

    /**
     * Widgets are cleared before a new or opened document replaces the current one, and on close,
     * so no widget outlives the document it was built for.
     */
    @Override
    public void beforeNew()
    {
        eventHandler.clearWidgets();
    }

    @Override
    public void beforeOpen(String filename)
    {
        eventHandler.clearWidgets();        
    }

    @Override
    public void beforeSave(String filename)
    {
    }

    @Override
    public void onClose()
    {
        eventHandler.clearWidgets();  
    }

}
