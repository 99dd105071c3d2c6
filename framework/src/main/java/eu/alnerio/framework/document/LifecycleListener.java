package eu.alnerio.framework.document;

/**
 * Hears of the main document's lifecycle. onClose comes while the closing document is still the
 * main document; afterNew and afterOpen come once the new document is the main document.
 */
public interface LifecycleListener {

    public void afterNew();

    public void afterOpen(String filename);

    public void afterSave(String filename);

    public void beforeNew();

    public void beforeOpen(String filename);

    public void beforeSave(String filename);

    public void onClose();
}
