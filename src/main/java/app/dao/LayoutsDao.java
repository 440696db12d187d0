package app.dao;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.List;

/**
 * Layout queries and updates. Most methods identify layouts by the pair oemId and packDisplayName.
 * The List parameters and results are raw types, so their element types are not checked at compile
 * time and callers must cast.
 */
public interface LayoutsDao {

    LayoutsModel getLayoutById(Long packId);

    int getLayoutOrderById(long oemId, String packDisplayName);

    void markLayoutAsSelected(long oemId, String packDisplayName);

    void markLayoutAsDefault(long oemId, String packDisplayName);

    List getLayoutsByPackAndStatus(long oemId, boolean enabled);

    int countLayoutsByName(long oemId, String packDisplayName);

    void removeLayoutFromPack(long oemId, String packDisplayName);

    List getLayoutsByVisibility(boolean visible);

    List getLayoutsByStatus(boolean enabled);

    List getAllLayouts();

    void setLayoutLocale(long oemId, String packDisplayName);

    void setLayoutKeyboardType(long oemId, String packDisplayName);

    void setLayoutTheme(long oemId, String packDisplayName);

    void setLayoutOrientation(long oemId, String packDisplayName);

    List getLayoutsByIds(List layoutIds);

    int updateLayoutsVisibility(List layoutIds, boolean visible);

    int getLayoutCountByTag(long oemId, String packDisplayName);

    int updateLayoutTag(long oemId, String packDisplayName, String packcDisplayName);

    int getLayoutCountByType(long oemId, String packDisplayName);

    int updateLayoutType(long oemId, String packDisplayName, String packcDisplayName);

    int contLayoutsForKey(long oemId, String packDisplayName);

    long insertLayout(LayoutsModel layoutsModel);

    void setLayoutIconPath(long oemId, String packDisplayName);

    void setLayoutPreviewPath(long oemId, String packDisplayName);

    int getLayoutPriority(long oemId, String packDisplayName);

    void setLayoutDescription(long oemId, String packDisplayName);

    void deleteLayoutsByName(String packDisplayName);

    /**
     * Here the second argument is a boolean, unlike the String of the same name in the
     * neighbouring count methods.
     */
    int countLayoutsByEnabled(long oemId, boolean packDisplayName);

    void clearLayoutIcon(long oemId, String packDisplayName);

    long[] insertLayouts(List layoutsModels);

    int update(LayoutsModel layoutsModel);

    void clearLayoutPreview(long oemId, String packDisplayName);

    void clearLayoutDescription(long oemId, String packDisplayName);

    void deleteLayoutsByType(String packDisplayName);

    int getLayoutVersionCount(long oemId, String packDisplayName);

    void setLayoutVersion(long oemId, String packDisplayName);

    int deleteLayout(LayoutsModel layoutsModel);

    List getLayoutsByPack(long oemId);

    int countLayoutsByDescription(long oemId, String packDisplayName);

    int updateLayoutsFlags(List layoutsModels, boolean isSelected);

    void clearLayoutTag(long oemId, String packDisplayName);

    int countLayoutsByTag(long oemId, String packDisplayName);

    int countLayoutsByIcon(long oemId, String packDisplayName);

    int countLayoutsByPreview(long oemId, String packDisplayName);

    int updateLayoutTagByName(long oemId, String packDisplayName, String packcDisplayName);

    int countLayoutsByLocale(long oemId, String packDisplayName);

    int getLayoutCount(long oemId, String packDisplayName);
}
