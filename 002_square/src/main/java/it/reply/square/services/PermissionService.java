package it.reply.square.services;

import it.reply.square.authentication.IAuthenticationMgr;
import it.reply.square.bean.BeanFactory;
import it.reply.square.cache.ICache;
import it.reply.square.common.ILogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class PermissionService.
 */
public class PermissionService implements IPermissionService {

    /** The Constant allPermsShortcut. */
    private final static String allPermsShortcut = "allPerms";

    /** The global properties service. */
    protected IGlobalPropertiesService globalPropertiesService;

    /** The authentication mgr. */
    private IAuthenticationMgr authenticationMgr;

    /** The logger. */
    private final static ILogger logger = BeanFactory.getLogger();

    /** The log enabled. */
    private static final boolean logEnabled = false;

    /** The permission category prefix. */
    private final String PERMISSION_CATEGORY_PREFIX = "permission.category.";

    /** The global cache service. */
    private IGlobalCacheService globalCacheService;

    /**
     * Gets the authentication mgr.
     *
     * @return the authentication mgr
     */
    public IAuthenticationMgr getAuthenticationMgr() {
        return authenticationMgr;
    }

    /**
     * Gets the global properties service.
     *
     * @return the global properties service
     */
    public IGlobalPropertiesService getGlobalPropertiesService() {
        return globalPropertiesService;
    }

    /**
     * True if any role of the authenticated user grants actionKey or the "allPerms" shortcut. Each
     * role's resolved list is cached as "rolePermissions_<role>" in CACHE.ETERNAL, and this class
     * never removes that entry.
     */
    @SuppressWarnings("unchecked")
    public boolean hasPerms(String actionKey) {
        // cache per ruolo
        ArrayList<String> userRoles = authenticationMgr.getAuthenticatedUser().getUserRoles();
        for (String userRole : userRoles) {
            List<String> permissionsList = null;
            boolean hasConfig = false;
            String cacheKey = "rolePermissions_" + userRole;

            // provo a cercare i permessi per questo ruolo dalla cache generale
            if (globalCacheService != null) {
                permissionsList = (List<String>) globalCacheService.get(ICache.ETERNAL_CACHE, cacheKey);
                if (permissionsList != null) {
                    hasConfig = true;
                }
            }
            if (!hasConfig) {
                permissionsList = new ArrayList<String>();
                // A role without config is still cached, as an empty list. On a later call the
                // cache hit marks it configured, but the empty list still grants nothing.
                hasConfig = getPermissionsForRole(userRole, permissionsList);

                // In cache se configurato
                if (globalCacheService != null) {
                    globalCacheService.put(ICache.ETERNAL_CACHE, cacheKey, permissionsList);
                }
            }

            if (!hasConfig) {
                continue;
            }
            dumpPermissions(permissionsList, userRole, "FINAL");

            if (permissionsList.contains(actionKey) || permissionsList.contains(allPermsShortcut)) {
                return true;
            }
        }

        return false;
    }

    /**
     * With no "permission.category.<category>" property, every category is visible. Otherwise the
     * user needs one of the listed roles. For example, a listing of "admin,editor" shows the
     * category only to users holding one of those roles.
     */
    public boolean isCategoryVisible(String category) {
        // il default e' che tutte sono visibili
        ArrayList<String> userRoles = authenticationMgr.getAuthenticatedUser().getUserRoles();

        String key = PERMISSION_CATEGORY_PREFIX + category;
        String[] rolesAllowedArray = globalPropertiesService.getPropertyArray(key);

        // la proprietà relativa alla categoria non e' stata definita
        if (rolesAllowedArray == null) {
            return true;
        }
        List<String> rolesAllowed = Arrays.asList(rolesAllowedArray);
        for (String userRole : userRoles) {
            if (rolesAllowed.contains(userRole)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the authentication mgr.
     *
     * @param authenticationMgr the new authentication mgr
     */
    public void setAuthenticationMgr(IAuthenticationMgr authenticationMgr) {
        this.authenticationMgr = authenticationMgr;
    }

    /**
     * Sets the global cache service.
     *
     * @param globalCacheService the new global cache service
     */
    public void setGlobalCacheService(IGlobalCacheService globalCacheService) {
        this.globalCacheService = globalCacheService;
    }

    /**
     * Sets the global properties service.
     *
     * @param globalPropertiesService the new global properties service
     */
    public void setGlobalPropertiesService(IGlobalPropertiesService globalPropertiesService) {
        this.globalPropertiesService = globalPropertiesService;
    }

    /**
     * Looks up "permission.config.<role>.<postKey>". If it is missing, the lookup follows
     * "permission.config.<role>.parent". For example, if "clerk" has parent "staff" and
     * clerk.perms is unset, staff.perms is used. A parent chain must not loop, since each step
     * recurses.
     */
    protected List<String> getPropertyArray(String userRole, String postKey) {
        String key = String.format("permission.config.%s.%s", userRole, postKey);
        String[] props = globalPropertiesService.getPropertyArray(key);
        if (props == null) {
            // Cerco il parent
            String parentKey = String.format("permission.config.%s.parent", userRole);
            String parent = globalPropertiesService.getProperty(parentKey);
            if (parent != null) {
                return getPropertyArray(parent, postKey);
            } else {
                return null;
            }
        } else {
            return Arrays.asList(props);
        }
    }

    // Dump dei permessi disabilitato
    private void dumpPermissions(List<String> activePermissions, String userRole, String msg) {
    }

    /**
     * Gets the permissions for role.
     *
     * @param userRole          the user role
     * @param activePermissions the active permissions
     * @return the permissions for role
     */
    private boolean getPermissionsForRole(String userRole, List<String> activePermissions) {
        // Resolution order: "allPerms" set to true (checked with Boolean.parseBoolean)
        // short-circuits. Otherwise the roles in configList are resolved recursively, then perms,
        // then "permission.action.<role>". The add and remove lists are applied only when
        // configList or perms yielded config.
        boolean hasConfig = false;

        String key = String.format("permission.config.%s.allPerms", userRole);
        String allPerms = globalPropertiesService.getProperty(key);
        if (allPerms != null && Boolean.parseBoolean(allPerms)) {
            activePermissions.add(allPermsShortcut);
            return true;
        }
        // se ho la "configList", per ogni elemento della lista chiamo
        // ricorsivamente il metodo passndo l'elemento
        List<String> configList = getPropertyArray(userRole, "configList");
        if (configList != null) {
            for (String config : configList) {
                hasConfig |= getPermissionsForRole(config, activePermissions);
            }
        }

        // Se non ho una configList ma ho una lista di permessi, la uso per
        // popolare la lista di permessi
        if (!hasConfig) {
            List<String> permsList = getPropertyArray(userRole, "perms");
            // se valorizzata la mergio con quella passata come paramtro, quindi
            // in sostanza estendo quest'ultima
            if (permsList != null) {
                mergePermissions(activePermissions, permsList);
                dumpPermissions(activePermissions, userRole, "PERMS");
                hasConfig = true;
            }
        }

        // Se non ho una configList ne una lista di permessi, cerco una lista
        // associata al ruolo
        if (!hasConfig) {
            // se c'e' una lista di permessi associata al ruolo, mergio
            // questitli con quelli passati come paramentro, quindi estendo
            // quest'ultima
            String[] allowedActionsArray = globalPropertiesService.getPropertyArray(String.format("permission.action.%s", userRole));
            // "permission.action.<role>" is read directly, without parent inheritance.
            if (allowedActionsArray != null) {
                mergePermissions(activePermissions, Arrays.asList(allowedActionsArray));
                dumpPermissions(activePermissions, userRole, "SIMPLE");
                hasConfig = true;
            }
        } else {
            // Se ho avuto una configurazione cerco di vedere se ho qualcosa da
            // aggiungere o togliere
            String[] props = globalPropertiesService.getPropertyArray(String.format("permission.config.%s.add", userRole));
            if (props != null) {
                mergePermissions(activePermissions, Arrays.asList(props));
                dumpPermissions(activePermissions, userRole, "ADD");
            }
            // Remove runs after add, so a permission named in both lists ends up removed.
            props = globalPropertiesService.getPropertyArray(String.format("permission.config.%s.remove", userRole));
            if (props != null) {
                activePermissions.removeAll(Arrays.asList(props));
                dumpPermissions(activePermissions, userRole, "REMOVE");
            }
        }
        return hasConfig;
    }

    /**
     * Merge permissions.
     *
     * @param activePermissions the active permissions
     * @param permsToMerge      the perms to merge
     */
    private void mergePermissions(List<String> activePermissions, List<String> permsToMerge) {
        // Merging through a HashSet drops duplicates and the list order. Callers only test
        // membership.
        Set<String> mergedSet = new HashSet<String>();
        mergedSet.addAll(activePermissions);
        mergedSet.addAll(permsToMerge);
        activePermissions.clear();
        activePermissions.addAll(mergedSet);
    }
}
