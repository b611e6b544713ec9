package com.amazon.atlas.cordova;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection helpers for device-specific classes and resources. Every lookup failure is absorbed
 * and reported as -1, false, or no action.
 */
@SuppressWarnings( "nls" )
public class AmazonTabletCompatibility
{
    private static final String TAG = "AmazonTabletCompatibility";

    private static final String AMAZON_LBSDIALOG_PATH_GEN5 = "android.amazon.dialog.AmazonNoLBSDialog"; 
    private static final String AMAZON_LBSDIALOG_PATH_GEN6 = "com.amazon.android.app.AmazonNoLBSDialog"; 
    
    private static final String AMAZON_SOFTKEYBAR_PATH_GEN5 = "amazon.softkey";
    private static final String AMAZON_SOFTKEYBAR_PATH_GEN6 = "com.amazon.android.softkey";

    private static final String AMAZON_SYSTEMPROPERTIES_PATH = "android.os.SystemProperties";

    private static final String AMAZON_WEBVIEW_EXTENSION_PATH_FOS5 = "com.amazon.webview.extensions.WebViewExt";
    
    /**
     * Probed at runtime before use. When the running resources lack it, the theme is looked up by
     * name instead.
     */
    private static final int AMAZON_THEME = 0x7B05000A;    //Theme_Amazon

    private static final String AMAZON_SOFTKEYBAR = "softkeybar";

    
    /**
     * Returns the resource ID of the Amazon theme. The well-known ID is used if it resolves,
     * otherwise the Theme_Amazon style is looked up by name.
     * 
     * @return the theme resource id, or -1 if this is not an Amazon device or no theme was found
     */
    public static int getAmazonThemeResourceID(
            Context context )
    {
        int amazonThemeID = -1;
        if( DeviceInfo.isAmazonDevice() )
        {
            try
            {
                // Used only as an existence probe: it throws NotFoundException when the id is
                // absent from this device's resources.
                context.getResources()
                        .getResourceEntryName( AMAZON_THEME );
                amazonThemeID = AMAZON_THEME;
            }
            catch( Resources.NotFoundException nfe )
            {

                // This can still yield -1 if neither R class declares Theme_Amazon.
                amazonThemeID = getAmazonResourceID("Theme_Amazon", AmazonTabletCompatibility.RESOURCE_TYPE_STYLE);
            }
        }
        return amazonThemeID;
    }
    // Use these OTB resource type class names when calling getAmazonResourceID as
    // the resource type name.
    public static final String RESOURCE_TYPE_ANIM = "anim";	
	public static final String RESOURCE_TYPE_ANIMATOR = "animator";		
	public static final String RESOURCE_TYPE_ATTR = "attr";	
	public static final String RESOURCE_TYPE_COLOR = "color";
	public static final String RESOURCE_TYPE_DIMEN = "dimen";
	public static final String RESOURCE_TYPE_DRAWABLE = "drawable";
	public static final String RESOURCE_TYPE_ID = "id";		
	public static final String RESOURCE_TYPE_INTEGER = "integer";	
	public static final String RESOURCE_TYPE_LAYOUT = "layout";
	public static final String RESOURCE_TYPE_STRING = "string";					
	public static final String RESOURCE_TYPE_STYLE = "style";			
	public static final String RESOURCE_TYPE_STYLEABLE = "styleable";
    
    /**
     * return the resource ID of the OTB resource requested. Null or empty resourceName
     * or resourceType yield -1
     * 
     * @param resourceName name of the resource to find the id for
     * @param resourceType ignore resources that don't match this type
     * @return the resource id or -1
     */
    public static int getAmazonResourceID( String resourceName, String resourceType )
    {
    	// The Gen6 class is searched before the Gen5 one. Example: ("Theme_Amazon", "style") tries
    	// android.amazon.res.R$style.Theme_Amazon, then android.R$style.Theme_Amazon.
    	int resourceID = -1;
        // TextUtils.isEmpty treats null and "" alike.
        if ( TextUtils.isEmpty(resourceName) ||	TextUtils.isEmpty(resourceType) ) {
        	return resourceID;
        } 
        // search first in Gen6 R.res.$resourceType
		resourceID = getResourceID(resourceName, AMAZON_RESOURCE_PATH_GEN6 + "$" + resourceType);
        // if not found then search Gen5 R.$resourceType
		if ( resourceID < 0 ) { 
			resourceID = getResourceID(resourceName, AMAZON_RESOURCE_PATH_GEN5 + "$" + resourceType);
		}
		return resourceID;
    }

	// resource path name for Gen6 and FOS 5
	private static final String AMAZON_RESOURCE_PATH_GEN6 = "android.amazon.res.R";

	// resource path name for Gen5
	private static final String AMAZON_RESOURCE_PATH_GEN5 = "android.R";
    
    /**
     * return the resource ID of the resource requested from the given R subclass.
     * Any lookup failure yields -1
     * 
     * @param resourceName name of the resource to find the id for
     * @param classPath either the AmazonR subclass or the android R subclass
     * @return the resource id or -1
     */
    private static int getResourceID( String resourceName, String classPath )
    {
        try
        {
            Class<?> c = Class.forName( classPath );
            Field field = c.getDeclaredField( resourceName );
            // The field is static, so the object passed to getInt is ignored. Any exception, such
            // as a missing class, a missing field or a non-int field, falls through to -1.
            return field.getInt( field );
        }
        catch( Exception e )
        {
        }
        return -1;
    }

    /**
     * use the known data to pop up the no location services dialog.
     * 
     * @param context - the activity context for the dialog.
     */
    public static void showAmazonLBSDialog( Context context )
    {
        // Any failure in the Gen6 attempt, including one thrown by show(), falls back to Gen5. If
        // both fail, nothing is shown and nothing is reported.
        if( !showAmazonLBSDialog( context, AMAZON_LBSDIALOG_PATH_GEN6 ) )
        {
            showAmazonLBSDialog( context, AMAZON_LBSDIALOG_PATH_GEN5 );
        }
    }
    
    /**
     * use the known data to pop up the no location services dialog.
     * 
     * @param context - the activity context for the dialog.
     * 
     * return true if the dialog was shown
     */
    private static boolean showAmazonLBSDialog( Context context,
            String dialogPath )
    {
        try
        {
            Class<?> c = Class.forName( dialogPath );
            // The dialog class needs a public constructor taking a Context and a public no-arg
            // show().
            Constructor<?> cons = c.getConstructor( Context.class );
            Object locationDialog = cons.newInstance( context );
            Method meth = c.getMethod( "show" ); //$NON-NLS-1$
            meth.invoke( locationDialog );
        }
        catch( Exception e )
        {
            return false;
        }
        return true;
    }
    
    private static final int AMAZON_SMALL_SPINNER_DRAWABLE = 0x0108058A; // resource id for small all white spinner drawable
    /**
     * if the device is Gen5 reset ui rel elements
     * 
     * @param relElement - element to change to small Amazon spinner
     * @param context - Context to use for layout updates
     * 
     */
    public static void setProgressSpinnerStyle( Context context, View relElement )
    {
        // Applies only to ProgressBar views on Gen5 devices; anything else is left unchanged.
        if( relElement != null && relElement instanceof ProgressBar && DeviceInfo.isGen5KindleFireDevice() )
        {
            ProgressBar pb = (ProgressBar)relElement;
            // getDrawable throws Resources.NotFoundException if the id is absent, and nothing here
            // catches it.
            pb.setIndeterminateDrawable(context.getResources().getDrawable(AMAZON_SMALL_SPINNER_DRAWABLE));
        }
    }

    public static void fixSoftkeyBarOnGen5( Context context )
    {
        // reset the softkey bar on Gen5 devices to the back, menu and search keys.
        // If we are missing a SoftkeyBarManager, just ignore.
        if( DeviceInfo.isGen5KindleFireDevice() )
        {
            // getSystemService returns null for an unknown service name, so devices without the
            // service stop here.
            Object skObj = context
                    .getSystemService( AmazonTabletCompatibility.AMAZON_SOFTKEYBAR );
            if( skObj != null )
            {
                try
                {
                    Method getSoftkeyBarMethod = Class
                            .forName( "amazon.softkey.SoftkeyBarManager" ) //$NON-NLS-1$
                            .getDeclaredMethod( "getSoftkeyBar" ); //$NON-NLS-1$

                    Object softkeyBarObj = getSoftkeyBarMethod.invoke( skObj );

                    Class<?> softKeyBarClass = Class
                            .forName( "amazon.softkey.SoftkeyBar" ); //$NON-NLS-1$

                    Method removeAllMethod = softKeyBarClass
                            .getDeclaredMethod( "removeAll" ); //$NON-NLS-1$
                    // Clearing first makes the bar end with exactly BACK, MENU and SEARCH, in that
                    // order. A failure after this point leaves the bar partly rebuilt, possibly
                    // empty.
                    removeAllMethod.invoke( softkeyBarObj );

                    Method addSoftkeyMethod = softKeyBarClass
                            .getDeclaredMethod( "addSoftkey", //$NON-NLS-1$
                                    new Class[] { Integer.TYPE } );

                    Class<?> softKeyClass = Class.forName( "amazon.softkey.Softkey" ); //$NON-NLS-1$
                    // Softkey constants are static int fields, hence getInt(null).
                    Field f = softKeyClass.getField( "BACK" ); //$NON-NLS-1$
                    addSoftkeyMethod.invoke( softkeyBarObj, f.getInt( null ) );

                    f = softKeyClass.getField( "MENU" ); //$NON-NLS-1$
                    addSoftkeyMethod.invoke( softkeyBarObj, f.getInt( null ) );

                    f = softKeyClass.getField( "SEARCH" ); //$NON-NLS-1$
                    addSoftkeyMethod.invoke( softkeyBarObj, f.getInt( null ) );
                }
                catch( Exception e )
                {
                }
            }
        }
    }
    
    /**
     * Remove a softkey from the soft key bar on Amazon devices
     * @param context the context to use for finding the key bar service
     * @param softKey the name of the soft key within the Softkey class
     */
    public static void removeSoftKey(Context context,
            String softKey) {
    	Object skObj =  context.getSystemService(
                AmazonTabletCompatibility.AMAZON_SOFTKEYBAR);
    	if (skObj != null) {
        	try {
        		// An empty path means neither device check held, so nothing is removed.
        		String softKeyBarPath = getSoftKeyBarPath();
	        	// remove the softKey if not empty path
	        	if (!softKeyBarPath.isEmpty()) {
	                Method getSoftkeyBarMethod = Class.forName(
	                		softKeyBarPath+ ".SoftkeyBarManager") //$NON-NLS-1$
	                        .getDeclaredMethod("getSoftkeyBar");
	
	                Object softkeyBarObj = getSoftkeyBarMethod.invoke(skObj);
	 
	                Class<?> softKeyBarClass = Class
	                        .forName(softKeyBarPath + ".SoftkeyBar"); //$NON-NLS-1$
	
	                Class<?> softKeyClass = Class
	                        .forName(softKeyBarPath + ".Softkey"); //$NON-NLS-1$
	                Method getSoftKeyIndexMethod = softKeyBarClass
	                		.getDeclaredMethod("getSoftkeyIndex", Integer.TYPE);
	                Method removeSoftkeyMethod = softKeyBarClass
	                		.getDeclaredMethod("removeSoftkey", Integer.TYPE);
	                // softKey must name a public static int field of Softkey, such as "BACK"; an
	                // unknown name throws and is absorbed.
	                Field removeField = softKeyClass
	                		.getField(softKey); //$NON-NLS-1$
	                // The bar removes by position, so the key code is first mapped to its index.
	                Object index = getSoftKeyIndexMethod.invoke(softkeyBarObj,
                             removeField.getInt(null));
	                removeSoftkeyMethod.invoke(softkeyBarObj, (Integer)index);
	        	}
        	}
        	catch (Exception e) {
            }
    	}
    }
    
    private static String getSoftKeyBarPath() {
    	String softKeyBarPath="";
    	// Gen5 is tested first, so it wins when both checks hold.
    	if (DeviceInfo.isGen5KindleFireDevice()) {
    		softKeyBarPath = AMAZON_SOFTKEYBAR_PATH_GEN5;
    	}
    	else if (DeviceInfo.isAmazonDevice()) {
    		softKeyBarPath = AMAZON_SOFTKEYBAR_PATH_GEN6;
    	}
    	return softKeyBarPath;
    }
    
    private static final String BUILD_PROPERTY = "ro.build.lab126.build"; //$NON-NLS-1$
    /**
     * Is the device an "Amazon" device
     * @return true if the device is an Amazon device otherwise false
     */
    public static boolean hasAmazonSystemProperty() {
    	boolean hasProperty = false;
    	try {
            Class<?> sysPropClassObj = Class
                    .forName( AMAZON_SYSTEMPROPERTIES_PATH ); //$NON-NLS-1$

            Method getMethod = sysPropClassObj.getDeclaredMethod("get", //$NON-NLS-1$
                    new Class[] { String.class });


            // get is static, so the class object passed as receiver is ignored. An unset property
            // comes back empty and yields false, as does any reflection failure.
            hasProperty=!TextUtils.isEmpty((String)getMethod.invoke(sysPropClassObj, 
            		new Object[] {BUILD_PROPERTY}));	

    	} catch (Exception e) {    		
        }
        return hasProperty;
	}
        
    public static boolean setChromiumEngineOptions(List<String> options) {
            
        // Returns false when isMinimumFireOS5Platform is false, when the class or method is
        // missing, or when the call throws.
        if( DeviceInfo.isMinimumFireOS5Platform() ){
            try {
                Class<?> c = Class.forName(AMAZON_WEBVIEW_EXTENSION_PATH_FOS5);
                // A null result fails unboxing inside the try, so it also yields false.
                Method meth = c.getDeclaredMethod( "setEngineOptions", List.class );
                //use class. instead of instance. since the method is public static
                return (Boolean) meth.invoke( c , options);
            } catch (Exception e) {                    
            }
        }
        return false;
    }
    
}
