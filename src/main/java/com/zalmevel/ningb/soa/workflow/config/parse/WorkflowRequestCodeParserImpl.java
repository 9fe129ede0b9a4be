/*
 * Reads an XML file of request-code definitions and builds a map from each code's name to a
 * WorkflowRequestCode holding two optional rules, taken from the child elements rule and ruleout.
 * parse opens and walks the document, and parseCode handles one child of the root. parseRule fills
 * a rule's code and message, and parseElement reads each value from an attribute or a child
 * element. Errors in the per-entry helpers are logged and swallowed, while errors opening or
 * reading the file become a ParserException.
 */
package com.zalmevel.ningb.soa.workflow.config.parse;

import com.zalmevel.ningb.core.io.Resource;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.parser.ParserException;
import com.zalmevel.ningb.parser.core.Parser;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestCode;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestRule;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 解析请求编码配置文件
 */
@SuppressWarnings("resource")
public class WorkflowRequestCodeParserImpl implements Parser<Map<String, WorkflowRequestCode>, Resource> {

    private static final Log logger = LogFactory.getLog(WorkflowRequestCodeParserImpl.class);

    @Override
    public Map<String, WorkflowRequestCode> parse(String task, Resource resource, Object... args)
            throws ParserException {
        Map<String, WorkflowRequestCode> result = null;
        InputStreamReader reader = null;
        try {
            // A null resource, a null document or a root with no child elements all return null
            // rather than an empty map, so callers must check for null.
            if (resource == null) {
                return result;
            }

            SAXReader saxReader = new SAXReader();
            // 禁止解析外部实体
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The external DTD is not loaded either; if the parser rejects any of these feature
            // names, setFeature throws and the generic catch turns it into a ParserException.
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reader = new InputStreamReader(new FileInputStream(resource.getFile()), "UTF-8");
            Document document = saxReader.read(reader);
            if (document == null) {
                return result;
            }

            Element root = document.getRootElement();
            List<Element> codesElement = root.elements();
            if (codesElement != null && codesElement.size() > 0) {
                // The map is sized to the entry count; entries with the same name attribute
                // overwrite earlier ones, and an entry without a name is stored under the null
                // key.
                result = new HashMap<String, WorkflowRequestCode>(codesElement.size());
                for (Element codeElement : codesElement) {
                    WorkflowRequestCode code = parseCode(codeElement);
                    if (code != null) {
                        result.put(code.getName(), code);
                    }
                }

                return result;
            } else {
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            throw new ParserException("解析时, 编码转换异常", e);
        } catch (FileNotFoundException e) {
            throw new ParserException("解析时, 读取文件异常", e);
        } catch (IOException e) {
            throw new ParserException("解析时, IO 异常", e);
        } catch (DocumentException e) {
            throw new ParserException("解析时, 读取文档对象异常", e);
        } catch (Exception e) {
            throw new ParserException("解析异常", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.error("Reader close IOException: ", e);
                }
            }
        }
    }

    /**
     * Returns a code whose name, rule and ruleout are each null when the matching attribute or
     * child element is absent; a failure is logged and the object is still returned, so null
     * arises only if construction fails.
     */
    private WorkflowRequestCode parseCode(Element element) {
        WorkflowRequestCode code = null;
        try {
            code = new WorkflowRequestCode();

            String name = null;
            Attribute nameAttribute = element.attribute("name");
            if (nameAttribute != null) {
                name = nameAttribute.getText();
            }

            WorkflowRequestRule rule = null;
            Element ruleElement = element.element("rule");
            if (ruleElement != null) {
                rule = parseRule(ruleElement);
            }

            WorkflowRequestRule ruleOut = null;
            Element ruleOutElement = element.element("ruleout");
            if (ruleOutElement != null) {
                ruleOut = parseRule(ruleOutElement);
            }

            code.setName(name);
            code.setRule(rule);
            code.setRuleOut(ruleOut);
        } catch (Exception e) {
            logger.error("parseCode Exception: ", e);
        }

        return code;
    }

    /**
     * Builds a rule from the code and message values of the given element; either may be null when
     * neither an attribute nor a child element supplies it.
     */
    private WorkflowRequestRule parseRule(Element element) {
        WorkflowRequestRule rule = null;
        try {
            rule = new WorkflowRequestRule();

            String code = parseElement(element, "code");
            String message = parseElement(element, "message");

            rule.setCode(code);
            rule.setMessage(message);
        } catch (Exception e) {
            logger.error("parseRule Exception: ", e);
        }

        return rule;
    }

    /**
     * 解析结点值: 先取属性, 属性为空时取子结点文本
     * 
     * @param element
     * @param elementName
     * @return
     */
    private String parseElement(Element element, String elementName) {
        String ele = null;
        try {
            Attribute eleAttribute = element.attribute(elementName);
            if (eleAttribute != null) {
                ele = eleAttribute.getText();
            }

            // Falls back to the child element when the attribute is missing or blank; for example
            // <rule code=" "><code>E1</code></rule> gives E1, but with no code child the blank
            // attribute value " " is returned unchanged.
            if (StringUtils.isBlank(ele)) {
                Element eleElement = element.element(elementName);
                if (eleElement != null) {
                    ele = eleElement.getText();
                }
            }
        } catch (Exception e) {
            logger.error("parseElement Exception: ", e);
        }

        return ele;
    }

}
