/*
 * Reads a UTF-8 properties file from the given resource and returns a map with the single entry
 * "salts", holding the value of workflow.request.auth.salts. Any failure while opening or reading
 * is rethrown as a ParserException whose message names the kind of failure.
 */
package com.zalmevel.ningb.soa.workflow.config.parse;

import com.zalmevel.ningb.core.io.Resource;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.parser.ParserException;
import com.zalmevel.ningb.parser.core.Parser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;

/**
 * 解析流程配置文件
 */
public class WorkflowParserImpl implements Parser<Map<String, Object>, Resource> {

    private static final Log logger = LogFactory.getLog(WorkflowParserImpl.class);

    @SuppressWarnings("resource")
    @Override
    public Map<String, Object> parse(String task, Resource resource, Object... args) throws ParserException {
        Map<String, Object> result = null;
        InputStream input = null;
        try {
            Properties prop = new Properties();
            input = new BufferedInputStream(new FileInputStream(resource.getFile()));
            // Loading through an InputStreamReader with an explicit charset keeps non-ASCII values
            // intact, whereas Properties.load on a raw stream assumes ISO-8859-1.
            prop.load(new InputStreamReader(input, "UTF-8"));
            result = new HashMap<String, Object>();
            // Properties.get yields null when the key is absent, so the map then holds "salts"
            // mapped to null rather than failing.
            result.put("salts", prop.get("workflow.request.auth.salts"));
        } catch (UnsupportedEncodingException e) {
            throw new ParserException("解析时, 编码转换异常", e);
        } catch (FileNotFoundException e) {
            throw new ParserException("解析时, 读取文件异常", e);
        } catch (IOException e) {
            throw new ParserException("解析时, IO 异常", e);
        } catch (Exception e) {
            throw new ParserException("解析异常", e);
        } finally {
            // Closing the buffered stream also closes the file stream it wraps; a close failure is
            // only logged, so it does not replace the result or an earlier exception.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    logger.error("InputStream close IOException: ", e);
                }
            }
        }
        return result;
    }

}
