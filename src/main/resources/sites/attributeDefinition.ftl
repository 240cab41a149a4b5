<html>
<head><title>${attributeDefinition.key}</title></head>
<body>
<h1>${attributeDefinition.key} of ${attributeGroupDefinition.name}</h1>
<p>Label: ${attributeDefinition.label!}</p>
<p>Explanation: ${attributeDefinition.explanation!}</p>
<p>Default value: ${attributeDefinition.value!}</p>
<p>Options: ${attributeDefinition.options!}</p>
<p>Style: ${attributeDefinition.style!}</p>
<p>Mandatory: ${attributeDefinition.mandatory?c}</p>
<p>Validation: ${attributeDefinition.validation!}</p>
<p>Value type: ${attributeDefinition.resolvedValueType}, widget type: ${attributeDefinition.resolvedWidgetType}</p>
</body>
</html>
