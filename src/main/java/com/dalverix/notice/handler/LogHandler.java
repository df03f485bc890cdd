/*
 * Writes each notice message's title and body to a logger chosen through properties, at one fixed
 * level read in init. Without init, or with null properties, the logger stays null and process
 * does nothing.
 */
package com.dalverix.notice.handler;

import com.dalverix.commons.lang.StringUtil;
import com.dalverix.commons.logging.LogConfig;
import com.dalverix.commons.logging.LogFactory;
import com.dalverix.commons.logging.LogLevel;
import com.dalverix.commons.logging.Logger;
import com.dalverix.notice.NoticeMessage;

import java.util.Properties;

/**
 * It is a handler that logs a notice message to a log utility. 
 *
 */
public class LogHandler extends NoticeHandler {
    private Logger logger = null;
    /**
     * Level code as matched by the switch in process: 1 is fatal and 6 is trace. The default 4
     * means info.
     */
    private int level = 4;
    
    /**
     * See {@link NoticeHandler#init(Properties)}
     */
    public void init(Properties prop) {
        if (prop != null) {
            String logName    = prop.getProperty("logger");
            String logConfig  = prop.getProperty("config-file");
            String sysName    = prop.getProperty("system-name");
            
            // Without a config file, the logger comes from the default factory instance. Otherwise
            // the factory for system-name is used, and it is first initialized from the config
            // file if no instance exists yet.
            if (StringUtil.isEmpty(logConfig))
                logger = LogFactory.getInstance().getLogger(logName);
            else {
                if (LogFactory.getInstance(sysName) == null) {
                    // initiate LogFactory only when no instance exists for the system name
                    LogFactory.init(new LogConfig(logConfig));                                
                } 
                logger = LogFactory.getInstance(sysName).getLogger(logName);
            }
            
            // The level is read from the property named level, defaulting to info. If parse returns
            // null, the current level stays, which is 4 unless it was changed.
            LogLevel logLevel = LogLevel.parse(prop.getProperty("level", "info"));
            if (logLevel!=null)
                level = logLevel.intValue();
        }
    }

    /**
     * See {@link NoticeHandler#process(NoticeMessage)}
     */
    public void process(NoticeMessage eventMsg) {
        if (logger != null && eventMsg != null) {
            // Example: title Alert with message Disk full gives two lines, Title: Alert and
            // Message: Disk full.
            String msg = "Title: " + eventMsg.getTitle() + "\nMessage: " + eventMsg.getMessage();
            
            switch (level) {
                case 1:
                    logger.fatal(msg);
                    break;
                case 2:
                    logger.error(msg);
                    break;
                case 3:
                    logger.warn(msg);
                    break;
                case 4:
                    logger.info(msg);
                    break;
                case 5:
                    logger.debug(msg);
                    break;
                case 6:
                    logger.trace(msg);
                    break;    
                    
                // Any other level does not log anything.
                default:
                    break;                    
            }
        }
    }
}
